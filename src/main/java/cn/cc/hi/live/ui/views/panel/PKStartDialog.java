/*
 * Shows a bottom dialog for starting a PK: a recommendation list, plus search, settings and rules
 * panels that sit off screen to the right and slide in over it. initContentView builds each
 * section in turn, and each section loads its data from the room API on an IO thread and updates
 * views on the main thread, returning early once the fragment is no longer added. Search history
 * lives in searchRecord: it is read from common prefs at init, updated by onTrySearch, and written
 * back comma-joined in onDismiss. Invite buttons in both lists go through inviteUser, which reads
 * the PkViewModel state to decide whether to apply first or go straight to PKInvitingDialog. The
 * two settings switches are folded into one status of 0, 1 or 2 that is read from and sent to the
 * server, and any RoomItem event on the EventBus closes the dialog.
 */
package cn.cc.hi.live.ui.views.panel;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.NumberFormatter;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.PKRecommendModel;
import cn.cc.hi.live.net.data.PKSearchResult;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.PkRulesModel;
import cn.cc.hi.live.net.data.PkSwitchStatusModel;
import cn.cc.hi.live.util.Debouncer;
import cn.cc.hi.live.util.SoftKeyboardManager;
import cn.cc.hi.live.ui.event.RoomItem;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.views.CustomEmptyView;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.ByteLengthFilter;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PKStartDialog extends BaseDialogFragment implements PkViewModel.ApplyCallback {

    public static final String TAG = "PKStartDialog";
    /**
     * Prefs key under which the search history is stored as one comma-separated string, such as
     * "a,b,".
     */
    public final static String PK_SEARCH_RECORD = "PK_SEARCH_RECORD";

    private RecommendAdapter recommendAdapter;

    /**
     * Backing list for RecommendAdapter; index 0 always holds an empty PKUser once a response
     * arrives, so that the match row keeps position 0 and the real users start at index 1.
     */
    private List<PKUser> recommendData = new ArrayList<>();
    /**
     * Search history, most recent first; RecordAdapter shows it and onDismiss persists it.
     */
    private List<String> searchRecord = new ArrayList<>();
    /**
     * Members from the latest searchMember response, shown by SearchResultAdapter.
     */
    private List<PKUser> searchResult = new ArrayList<>();

    private static final int ITEM_VIEW_TYPE_MATCH = 0;
    private static final int ITEM_VIEW_TYPE_RECOMMEND = 1;

    /**
     * Horizontal offset, the short side of the screen, that places a panel fully off screen to the
     * right; each panel starts there and the slide animations move it between this value and 0.
     */
    public static final int TRANS_OUT_X = ScreenUtil.getShortSide();

    private View rootView;

    private ConstraintLayout clSearch;
    private ImageView ivSearchBg;
    private ImageView ivBack;
    private ConstraintLayout clRecord;
    private EditText etSearch;
    private ImageView ivEditDelete;
    private ImageView ivDelete;
    private RecyclerView rvSearchResult;
    private ImageView ivSearch;

    private ConstraintLayout clSetting;
    private ImageView ivSetting;
    private ImageView ivSettingBack;
    private SwitchCompat acceptPkSwitch;
    private TextView tvAcceptFollow;
    private SwitchCompat acceptFollowPkSwitch;

    private ConstraintLayout clRules;
    private ImageView ivAbout;
    private ImageView ivRulesBack;
    private TextView tvRulesTitle;
    private TextView tvRulesContent;

    private SearchResultAdapter searchResultAdapter;
    private RecyclerView rvRecommond;
    private RecyclerView rvRecord;
    private RecordAdapter recordAdapter;
    private CustomEmptyView recommendEmpty;
    private CustomEmptyView searchEmptyView;
    private SoftKeyboardManager softKeyboardManager;
    private PkViewModel livePkViewModel;

    /**
     * Fills in the base-class activity and sid fields and the view model directly on the new
     * instance before showImp shows it anchored to the bottom, so these must be set before any
     * init method runs.
     */
    public static void show(FragmentActivity activity, long sid, PkViewModel livePkViewModel) {
        PKStartDialog dialog = new PKStartDialog();
        dialog.activity = activity;
        dialog.sid = sid;
        dialog.livePkViewModel = livePkViewModel;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration check prevents a double registration, which EventBus would reject, if
        // onCreate runs again for the same instance; onDismiss unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initRecommendView() {
        // The three header icons each slide their own panel in from the right over the
        // recommendation list.
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightInAnimation(clSearch);
            }
        });

        ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightInAnimation(clSetting);
            }
        });

        ivAbout = findViewById(R.id.iv_about);
        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightInAnimation(clRules);
            }
        });

        rvRecommond = findViewById(R.id.rv_recommond);
        rvRecommond.setLayoutManager(new LinearLayoutManager(activity));
        recommendAdapter = new RecommendAdapter();
        rvRecommond.setAdapter(recommendAdapter);

        recommendEmpty = findViewById(R.id.recommend_empty_view);

        // 推荐信息流获取
        getPkRecommend();
    }

    private void initSearchView() {
        clSearch = findViewById(R.id.cl_search);
        // Starts off screen; ivSearch later animates it to 0.
        clSearch.setTranslationX(TRANS_OUT_X);
        // Tapping the panel outside the field only dismisses the keyboard.
        clSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(etSearch);
            }
        });
        ivSearchBg = findViewById(R.id.iv_search_bg);
        // The search background grows to 460dp while the keyboard is open and returns to 360dp
        // when it closes; softKeyboardManager must already exist, which initContentView ensures by
        // creating it first.
        softKeyboardManager.addListener(new SoftKeyboardManager.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                ImageView ivSearchBg = findViewById(R.id.iv_search_bg);
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) ivSearchBg.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(460.0F);
                ivSearchBg.setLayoutParams(layoutParams);
            }

            @Override
            public void onSoftKeyboardClosed() {
                ImageView ivSearchBg = findViewById(R.id.iv_search_bg);
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) ivSearchBg.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(360.0F);
                ivSearchBg.setLayoutParams(layoutParams);
            }
        });

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightOutAnimation(clSearch);
                // Hiding the keyboard here also fires the close callback above, so the background
                // returns to 360dp.
                KeyboardUtil.hideKeyboard(etSearch);
            }
        });

        clRecord = findViewById(R.id.cl_record);

        etSearch = findViewById(R.id.et_search);
        // Input is capped by ByteLengthFilter with a limit of 20.
        etSearch.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed: it runs the search, hides the
                // keyboard and hides the history panel; other actions return false so the default
                // handling still happens.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        onTrySearch(etSearch.getText().toString());
                        KeyboardUtil.hideKeyboard(etSearch);
                        clRecord.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every text change, including the programmatic ones from ivEditDelete and
                // RecordViewHolder, so clearing the field always brings the history back and hides
                // results and the empty view.
                if (TextUtils.isEmpty(editable)) {
                    // 恢复展示 record
                    clRecord.setVisibility(View.VISIBLE);
                    rvSearchResult.setVisibility(View.GONE);
                    searchEmptyView.hide();
                    ivEditDelete.setVisibility(View.GONE);
                } else {
                    // 隐藏 record
                    clRecord.setVisibility(View.GONE);
                    rvSearchResult.setVisibility(View.VISIBLE);
                    ivEditDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        ivEditDelete = findViewById(R.id.iv_edit_delete);
        ivEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which restores the history panel.
                etSearch.setText("");
                ivEditDelete.setVisibility(View.GONE);
            }
        });

        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRecord.clear();
                // Clears the stored history immediately; onDismiss will then write the empty list
                // again as "".
                AppPrefs.getCommonPrefs().edit().putString(PK_SEARCH_RECORD, "").apply();
                recordAdapter.notifyDataSetChanged();
                clRecord.setVisibility(View.GONE);

            }
        });

        rvRecord = findViewById(R.id.rv_record);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        rvRecord.setLayoutManager(flexboxLayoutManager);
        recordAdapter = new RecordAdapter();
        rvRecord.setAdapter(recordAdapter);

        rvSearchResult = findViewById(R.id.rv_search_result);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(activity));
        searchResultAdapter = new SearchResultAdapter();
        rvSearchResult.setAdapter(searchResultAdapter);

        searchEmptyView = findViewById(R.id.search_empty_view);

        // Stored history is a comma-joined string with a trailing comma; String.split drops the
        // trailing empty element, so "a,b," yields ["a","b"]. An empty stored value hides the
        // history panel.
        String searchRecordStr = AppPrefs.getCommonPrefs().getString(PK_SEARCH_RECORD, "");
        if (!TextUtils.isEmpty(searchRecordStr)) {
            String[] records = searchRecordStr.split(",");
            for (String r : records) {
                searchRecord.add(r);
            }
        } else {
            clRecord.setVisibility(View.GONE);
        }

        recordAdapter.notifyDataSetChanged();
    }

    private void initSettingView() {
        clSetting = findViewById(R.id.cl_setting);
        clSetting.setTranslationX(TRANS_OUT_X);
        // The empty listener makes the panel clickable, so taps on it are consumed rather than
        // reaching the list underneath.
        clSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivSettingBack = findViewById(R.id.iv_setting_back);
        ivSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightOutAnimation(clSetting);
            }
        });

        acceptPkSwitch = findViewById(R.id.sc_accept_pk);
        // Fires on user toggles and on the programmatic setChecked calls in getPkSwitchStatus
        // alike; each time it shows the follow option only while PK is accepted and sends the
        // recomputed status.
        acceptPkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 开启接受pk追加
                if (!isChecked) {
                    tvAcceptFollow.setVisibility(View.GONE);
                    acceptFollowPkSwitch.setVisibility(View.GONE);
                } else {
                    tvAcceptFollow.setVisibility(View.VISIBLE);
                    acceptFollowPkSwitch.setVisibility(View.VISIBLE);
                }
                setPkSwitch();
            }
        });

        tvAcceptFollow = findViewById(R.id.tv_accept_pk_follow);
        acceptFollowPkSwitch = findViewById(R.id.sc_accept_pk_follow);
        // Any change here is sent too; while the main switch is off the value sent stays 0
        // regardless of this switch.
        acceptFollowPkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 是否也接受pk追加
                setPkSwitch();
            }
        });

        getPkSwitchStatus();
    }

    private void initRulesView() {
        clRules = findViewById(R.id.cl_rules);
        clRules.setTranslationX(TRANS_OUT_X);
        // Like the settings panel, an empty listener keeps taps from passing through to the views
        // behind.
        clRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivRulesBack = findViewById(R.id.iv_rules_back);
        ivRulesBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRightOutAnimation(clRules);
            }
        });

        tvRulesTitle = findViewById(R.id.tv_rules_title);
        tvRulesContent = findViewById(R.id.tv_rules_content);
        // Lets long rules text scroll inside the TextView itself.
        tvRulesContent.setMovementMethod(new ScrollingMovementMethod());

        getPkRules();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_start;
    }

    @Override
    protected void initContentView() {
        rootView = findViewById(R.id.root_view);
        // Created before the init methods because initSearchView registers a keyboard listener on
        // it.
        softKeyboardManager = new SoftKeyboardManager(rootView);

        // Order matters only for the keyboard manager; click handlers that refer to other
        // sections' panels run later, after all four sections are built.
        initRecommendView();
        initSearchView();
        initSettingView();
        initRulesView();
    }

    private void getPkRecommend() {
        LiveConfigManager.createRoomApi().getPkRecommend(sid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PKRecommendModel>() {
                    @Override
                    protected void onResult(PKRecommendModel model) {
                        // The response can arrive after the dialog is gone, when its views must
                        // not be touched.
                        if (!isAdded()) {
                            return;
                        }
                        recommendData.clear();
                        // Placeholder for the match row at position 0, added even when the list is
                        // empty, so the match row still shows next to the empty view.
                        recommendData.add(new PKUser());
                        if (model == null || model.list == null || model.list.isEmpty()) {
                            recommendEmpty.show();
                            recommendAdapter.notifyDataSetChanged();
                        } else {
                            recommendEmpty.hide();
                            recommendData.addAll(model.list);
                            recommendAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void getPkSwitchStatus() {
        LiveConfigManager.createRoomApi().getPkSwitchStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PkSwitchStatusModel>() {
                    @Override
                    protected void onResult(PkSwitchStatusModel model) {
                        if (!isAdded()) {
                            return;
                        }
                        // Status 0 turns both switches off and hides the follow option, 1 turns on
                        // only the main switch, 2 turns on both; any other value leaves the
                        // switches as they are. Because setChecked fires the listeners set in
                        // initSettingView when the state changes, applying the loaded status also
                        // sends the recomputed value back through setPkSwitch.
                        if (model == null) {
                            return;
                        }
                        switch (model.switch_status) {
                            case 0:
                                acceptPkSwitch.setChecked(false);
                                acceptFollowPkSwitch.setChecked(false);
                                tvAcceptFollow.setVisibility(View.GONE);
                                acceptFollowPkSwitch.setVisibility(View.GONE);
                                break;
                            case 1:
                                acceptPkSwitch.setChecked(true);
                                acceptFollowPkSwitch.setChecked(false);
                                tvAcceptFollow.setVisibility(View.VISIBLE);
                                acceptFollowPkSwitch.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                acceptPkSwitch.setChecked(true);
                                acceptFollowPkSwitch.setChecked(true);
                                tvAcceptFollow.setVisibility(View.VISIBLE);
                                acceptFollowPkSwitch.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void setPkSwitch(int switch_status) {
        // Only the status comes from the caller; the other two arguments are fixed at 0, and the
        // empty result handler leaves the switches as the user set them.
        LiveConfigManager.createRoomApi().setPkSwitch(switch_status, 0, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
                    @Override
                    protected void onResult(EmptyResponse model) {
                    }
                });
    }

    private void getPkRules() {
        LiveConfigManager.createRoomApi().getPkRules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PkRulesModel>() {
                    @Override
                    protected void onResult(PkRulesModel model) {
                        if (!isAdded() || model == null) {
                            return;
                        }
                        // The title is set even when no rules come back.
                        tvRulesTitle.setText(model.title);
                        if (model.rules == null) {
                            return;
                        }
                        StringBuilder rulesStringBuilder = new StringBuilder();
                        // Each rule is followed by a blank line, so ["a","b"] becomes
                        // "a\n\nb\n\n".
                        for (String rule : model.rules) {
                            rulesStringBuilder.append(rule);
                            rulesStringBuilder.append("\n\n");
                        }
                        tvRulesContent.setText(rulesStringBuilder.toString());
                    }
                });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Joins the history with a comma after every entry, so ["x","y"] is stored as "x,y," and
        // an empty list as "", which initSearchView reads back the same way.
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : searchRecord) {
            stringBuilder.append(str).append(",");
        }
        AppPrefs.getCommonPrefs().edit().putString(PK_SEARCH_RECORD, stringBuilder.toString()).apply();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void onTrySearch(String content) {
        Log.d("htdebugre", "onTrySearch: " + content);
        // 搜索功能
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 更新 list
        if (searchRecord.size() >= 6) {
            int lastItemIndex = searchRecord.size();
            Log.d("htdebugre", "into");
            if (!searchRecord.contains(content)) {
                searchRecord.remove(lastItemIndex - 1);
                searchRecord.add(0, content);
                Log.d("htdebugre", "size 6 record add");
            } else {
                int index = searchRecord.indexOf(content);
                searchRecord.remove(index);
                searchRecord.add(0, content);
            }
            recordAdapter.notifyDataSetChanged();
        } else {
            // Below six entries a new term is simply prepended, and a repeated one is moved to the
            // front, so terms never appear twice.
            if (!searchRecord.contains(content)) {
                searchRecord.add(0, content);
                Log.d("htdebugre", "record add");
            } else {
                int index = searchRecord.indexOf(content);
                searchRecord.remove(index);
                searchRecord.add(0, content);
            }
            recordAdapter.notifyDataSetChanged();
        }

        // 进行搜索
        searchMember(content);
    }

    private void searchMember(String content) {
        LiveConfigManager.createRoomApi().searchMember(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PKSearchResult>() {
                    @Override
                    protected void onResult(PKSearchResult result) {
                        if (!isAdded()) {
                            return;
                        }
                        searchResult.clear();
                        // A null response, a null member list or an empty one all show the empty
                        // view and hide the list.
                        if (result == null || result.members == null || result.members.isEmpty()) {
                            // 搜索结果为空
                            searchEmptyView.show();
                            rvSearchResult.setVisibility(View.GONE);
                        } else {
                            searchEmptyView.hide();
                            rvSearchResult.setVisibility(View.VISIBLE);
                            searchResult.addAll(result.members);
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(ErrorInfo errorInfo) {
                        // A failed request shows the same empty state as a search with no results.
                        searchEmptyView.show();
                        rvSearchResult.setVisibility(View.GONE);
                    }
                });
    }

    private void startRightInAnimation(View view) {
        // Always animates from fully off screen to 0 over 200ms, whatever the panel's current
        // offset.
        ObjectAnimator searchJumpInAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, TRANS_OUT_X, 0);
        searchJumpInAnimator.setRepeatCount(0);
        searchJumpInAnimator.setDuration(200);
        searchJumpInAnimator.start();
    }

    private void startRightOutAnimation(View view) {
        // The reverse slide, from 0 back to TRANS_OUT_X over 200ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, TRANS_OUT_X);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void inviteUser(PKUser user) {
        // A null state means no invite is attempted.
        Integer value = livePkViewModel.getStateLive().getValue();
        if (value == null) {
            return;
        }
        Log.d("livepk", "invite state: " + value);

        // States -4, -3 and 0 reset the view model and send a new apply; only its success opens
        // PKInvitingDialog and closes this dialog. State 1 opens PKInvitingDialog directly and
        // leaves this dialog open. Any other state does nothing.
        switch (value) {
            case -4:
            case -3:
            case 0:
                livePkViewModel.reset();
                livePkViewModel.applyPk(sid, user, new PkViewModel.ApplyCallback() {
                    @Override
                    public void onApplySucceed() {
                        PKInvitingDialog.show(activity, sid, user, livePkViewModel);
                        dismiss();
                    }

                    @Override
                    public void onApplyFailed() {

                    }
                });

                break;
            case 1:
                PKInvitingDialog.show(activity, sid, user, livePkViewModel);
                break;

        }
    }


    /**
     * Delivered on the main thread, so dismiss can touch the fragment directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomItem event) {
        dismiss();
    }

    /**
     * Folds the two switches into one status: both on gives 2, only the main switch gives 1, and
     * the main switch off gives 0 even if the follow switch is still on.
     */
    public void setPkSwitch() {
        int pkSwitch;
        if (acceptPkSwitch.isChecked() && acceptFollowPkSwitch.isChecked()) {
            pkSwitch = 2;
        } else if (acceptPkSwitch.isChecked()) {
            pkSwitch = 1;
        } else {
            pkSwitch = 0;
        }
        setPkSwitch(pkSwitch);
    }

    @Override
    public void onApplySucceed() {

    }

    @Override
    public void onApplyFailed() {

    }

    /**
     * Shows the match row at position 0 and recommended users after it, all taken from
     * recommendData.
     */
    private class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Returns null for a view type other than the two handled, which getItemViewType never
            // produces.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_VIEW_TYPE_MATCH:
                    View matchRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_match, parent, false);
                    viewHolder = new MatchViewHolder(matchRoot);
                    break;
                case ITEM_VIEW_TYPE_RECOMMEND:
                    View recommendRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_recommend, null);
                    viewHolder = new RecommendViewHolder(recommendRoot);
                    break;
                default:
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case ITEM_VIEW_TYPE_MATCH:
                    ((MatchViewHolder) holder).setData();
                    break;
                case ITEM_VIEW_TYPE_RECOMMEND:
                    ((RecommendViewHolder) holder).setData(recommendData.get(position));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return recommendData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on position, which is why recommendData keeps a placeholder at
            // index 0.
            if (position == 0) {
                return ITEM_VIEW_TYPE_MATCH;
            } else {
                return ITEM_VIEW_TYPE_RECOMMEND;
            }
        }
    }

    /**
     * Shows searchRecord in a flexbox layout, in list order, so the most recent term comes first.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_search_record, parent, false);
            return new RecordViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((RecordViewHolder) holder).setData(searchRecord.get(position));
        }

        @Override
        public int getItemCount() {
            return searchRecord.size();
        }
    }

    /**
     * Shows searchResult; it is refreshed only when a search returns members.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_search_result, null);
            return new SearchResultViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SearchResultViewHolder) holder).setData(searchResult.get(position));
        }

        @Override
        public int getItemCount() {
            return searchResult.size();
        }
    }

    private class MatchViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMatch;

        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMatch = itemView.findViewById(R.id.tv_match);
        }

        public void setData() {
            tvMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvAvatar;
        private TextView tvName;
        private ImageView ivGender;
        private TextView tvHeat;
        private TextView tvInvite;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvHeat = itemView.findViewById(R.id.tv_heat);
            ivGender = itemView.findViewById(R.id.iv_gender);
            tvInvite = itemView.findViewById(R.id.tv_invite);
        }

        /**
         * Each bind creates a new invite listener that captures this row's user.
         */
        public void setData(PKUser user) {
            if (user == null) {
                return;
            }

            if (user.avatar != null) {
                sdvAvatar.setImageURI(user.avatar);
            }
            tvName.setText(user.name);
            // Gender 0 or 1 shows the boy icon; every other value shows the girl icon.
            if (user.gender == 0 || user.gender == 1) {
                ivGender.setImageResource(R.drawable.ic_profile_boy);
            } else {
                ivGender.setImageResource(R.drawable.ic_profile_girl);
            }
            tvHeat.setText(NumberFormatter.formatCountStrict(user.heat));
            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated clicks that Debouncer.accept rejects for this view id are dropped,
                    // so one tap sends only one invite.
                    if (!Debouncer.accept(v.getId())) {
                        return;
                    }
                    inviteUser(user);
                }
            });
        }
    }

    private class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvAvatar;
        private TextView tvName;
        private ImageView ivGender;
        private TextView tvCocoId;
        private TextView tvInvite;
        private PKUser user;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);
            sdvAvatar = itemView.findViewById(R.id.sdv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCocoId = itemView.findViewById(R.id.tv_cocoid);
            ivGender = itemView.findViewById(R.id.iv_gender);
            tvInvite = itemView.findViewById(R.id.tv_invite);
        }

        public void setData(PKUser user) {
            if (user == null) {
                return;
            }
            this.user = user;
            if (user.avatar != null) {
                sdvAvatar.setImageURI(user.avatar);
            }
            tvName.setText(user.name);
            if (user.gender == 0 || user.gender == 1) {
                ivGender.setImageResource(R.drawable.ic_profile_boy);
            } else {
                ivGender.setImageResource(R.drawable.ic_profile_girl);
            }
            tvCocoId.setText(getString(R.string.live_pk_search_cocoid_prefix, user.cocoid));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvInvite.getLayoutParams();
            // Live users get a 72dp styled invite button; others get plain grey wrap-content text.
            // The click listener below is attached in both cases.
            if (user.live_on == 1) {
                layoutParams.width = ScreenUtil.dpToPx(72.0F);
                tvInvite.setBackgroundResource(R.drawable.pk_invite_btn_bg);
                tvInvite.setText(getString(R.string.live_pk_start_invite));
                tvInvite.setTextColor(Color.parseColor("#ffffff"));
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvInvite.setBackgroundResource(0);
                tvInvite.setText(getString(R.string.live_pk_start_not_live));
                tvInvite.setTextColor(Color.parseColor("#999b9e"));
            }
            // Needed because the width was changed on the existing params object, which the view
            // only picks up through setLayoutParams.
            tvInvite.setLayoutParams(layoutParams);
            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Debouncer.accept(v.getId())) {
                        return;
                    }
                    inviteUser(user);
                }
            });
            // The current account never sees an invite button on its own row.
            if (Account.INSTANCE.getUserId() == user.id) {
                tvInvite.setVisibility(View.GONE);
            } else {
                tvInvite.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The click listener is created once per holder and reads the record field, which setData
     * updates each time the holder is rebound.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRecord;
        private String record;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRecord = itemView.findViewById(R.id.tv_record);
            tvRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text first triggers afterTextChanged, which shows the results
                    // list, before the search runs; the history panel is then hidden because
                    // afterTextChanged only hides it for non-empty text.
                    etSearch.setText(record);
                    onTrySearch(record);
                    clRecord.setVisibility(View.GONE);
                }
            });
        }

        public void setData(String record) {
            this.record = record;
            tvRecord.setText(record);
        }
    }
}
