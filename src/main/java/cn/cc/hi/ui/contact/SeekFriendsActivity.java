/*
 * Shows the device contacts as a list, marks which of them are app members block by block as rows
 * become visible, and lets the user jump to a letter from a side index. On start it reads contacts
 * only if READ_CONTACTS is already granted. Otherwise a ContactPlaceholder event leads to a
 * permission request and then the same read. The loaded list goes to the adapter and to the daily
 * upload, and each block of 20 rows is matched once, with loadedBlocks recording which blocks were
 * sent.
 */
package cn.cc.hi.ui.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.debug.NoOpLogger;
import cn.cc.hi.event.Sample;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.contact.adapter.ContactAdapter;
import cn.cc.hi.ui.contact.item.ContactPlaceholder;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.widget.ContactIndexIndicateBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeekFriendsActivity extends BaseActivity implements ContactReader.OnContactsLoadedListener,
        ContactSyncer.OnMembersMatchedListener, ContactIndexIndicateBar.OnSelectIndexItemListener {
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.side_bar)
    ContactIndexIndicateBar mSideBar;

    private ContactAdapter mAdapter = new ContactAdapter();
    /**
     * Kept in a field because onIndexSelected scrolls through it.
     */
    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    private ContactSyncer mSyncer = new ContactSyncer();
    //用于记录联系人同步的一块
    private HashSet<Integer> loadedBlocks = new HashSet<>();


    public static void start(Context context) {
        context.startActivity(new Intent(context, SeekFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_friends);

        setupViews();
    }

    protected void setupViews() {
        mRefresh.setEnableFooterFollowWhenLoadFinished(true);

        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setAdapter(mAdapter);
        // Each position the adapter reports as visible leads to a match request for the block
        // containing it.
        mAdapter.setOnVisibleListener((position) -> syncBlock(position));
        mSideBar.setOnSelectIndexItemListener(this);

        loadContacts();
    }

    /**
     * Position 0 is skipped. For position 45 with blocks of 20, blockIndex is 2, so start 40 and
     * end 60 are passed to the adapter and the syncer.
     */
    private void syncBlock(int position) {
        if (position == 0) {
            return;
        }
        int blockIndex = position / ContactSyncer.UPLOAD_SIZE;
        // add returns false for a block already present, so scrolling back over a block does not
        // send it again.
        if (loadedBlocks.add(blockIndex)) {
            int start = blockIndex * ContactSyncer.UPLOAD_SIZE;
            int end = start + ContactSyncer.UPLOAD_SIZE;
            List<ContactInfo> contactsBlock = mAdapter.getContactsInRange(start, end);
            mSyncer.uploadAndMatch(contactsBlock, start, end, this);
        }
    }

    private void loadContacts() {
        // Without the permission nothing is read here; the header row then offers to ask for it.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED) {
            ContactReader.INSTANCE.loadData(this);
        }
    }

    @Override
    public void onContactsLoaded(List<ContactInfo> contacts) {
        // The side index is hidden when there is nothing to index, including the empty list
        // delivered after a read error.
        if (CollectionUtils.isEmpty(contacts)) {
            mSideBar.setVisibility(View.GONE);
        } else {
            mSideBar.setVisibility(View.VISIBLE);
        }
        mAdapter.setContacts(contacts);
        // Runs after setContacts; the syncer decides by itself whether an upload is due.
        mSyncer.uploadContactsIfDue(contacts);
    }

    @Override
    public void onIndexSelected(String letter) {
        int position = mAdapter.getPositionForLetter(letter);
        // A negative position means the adapter has no row for that letter, so the list does not
        // move.
        if (position >= 0) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Posted by the header when its contacts row is tapped; the tag's contents are not used. A
     * grant starts the same read as loadContacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAskForContacts(ContactPlaceholder tag) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_CONTACTS)
                .rationalMessage(StringResources.getString(R.string.permission_rational_contact))
                .deniedMessage(StringResources.getString(R.string.permission_auth_failed_contact));
        PermissionRequester.with(this)
                .request(permissionItem, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        ContactReader.INSTANCE.loadData(SeekFriendsActivity.this);
                        NoOpLogger.logResult(true);
                    }

                    @Override
                    public void permissionDenied() {
                        ToastUtil.showShort(StringResources.getString(R.string.contact_permission_auth_failed));
                        NoOpLogger.logResult(false);
                    }
                });
    }

    @Override
    public void onMembersMatched(HashMap<String, MemberInfoBean> members, int start, int end) {
        // start and end are the block bounds from syncBlock, passed back unchanged.
        mAdapter.updateMemberInfo(members, start, end);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChanged(Sample sendSample) {
        // Runs on the main thread because it updates the adapter.
        mAdapter.updateFollowStatus(sendSample.timestamp, sendSample.sampleCount);
    }
}
