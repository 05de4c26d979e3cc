/*
 * Builds the setup screen shown before going live: it inflates the preview layout, fills fields
 * from a RoomInfo, and lets the host read back the title, room type, share type and cover file.
 * The cover flow runs from a click on the change-cover area, through an EditSheet choice and a
 * permission request, to pickPhoto. pickPhoto launches a gallery or camera activity, and the host
 * Activity gets the result under KEY_SELECT_PHOTO or KEY_TAKE_PHOTO. Room type is shared between
 * roomInfo and the LIVE_ROOM_TYPE user preference, and both setRoomInfo and the type dialog write
 * it back. setOnClickListener must be called before the host receives button clicks and before the
 * type picker works.
 */
package cn.cc.hi.live.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.RoomInfo;
import cn.cc.hi.live.ui.adapter.ShareAdapter;
import cn.cc.hi.live.ui.views.panel.StartLiveDialog;
import cn.cc.hi.live.ui.widgets.ByteLengthFilter;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.widget.dialog.EditSheet;
import cn.dreamtobe.kpswitch.util.StatusBarHeightUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class ViewLivePreview extends FrameLayout {

    /**
     * User-preference key that holds the last room type, read back by setRoomInfo when the server
     * sends type 0.
     */
    public static final String LIVE_ROOM_TYPE = "LIVE_ROOM_TYPE";
    private RecyclerView shareView;
    private EditText etTitle;
    private ShareAdapter shareAdapter;
    private Activity activity;
    private LinearLayout shareContainer;
    /**
     * These request codes go to startActivityForResult and also serve as the EditSheet item tags,
     * so the tapped tag leads straight to the matching launch path.
     */
    public final static int KEY_SELECT_PHOTO = 100;
    public final static int KEY_TAKE_PHOTO = 101;
    private RoomInfo roomInfo;
    private SimpleDraweeView coverView;
    private ConstraintLayout clType;
    private AppCompatTextView tvTypeHint;
    private AppCompatImageView ivType;
    private AppCompatTextView tvType;
    private AppCompatImageView ivArrow;
    /**
     * Target file for the picked or captured photo. It is set only after the permissions are
     * granted and is returned by getUploadCoverPath, so it stays null until the user has gone
     * through the cover flow.
     */
    private File outputFile;

    public ViewLivePreview(@NonNull Context context) {
        this(context, null);
    }

    public ViewLivePreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLivePreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view must be created with an Activity context or this cast throws
        // ClassCastException. The Activity is needed later for startActivityForResult and focus
        // lookup.
        activity = (Activity) context;
        initData();
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout under this view and returns this view,
        // so v.findViewById and findViewById search the same tree.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_live_room_preview, this, true);

        // Pushes the top bar down by the status bar height so it is not drawn beneath the status
        // bar.
        RelativeLayout rlTop = v.findViewById(R.id.rl_top);
        ((RelativeLayout.LayoutParams) rlTop.getLayoutParams()).topMargin = StatusBarHeightUtil.getStatusBarHeight(context);

        shareContainer = v.findViewById(R.id.ll_share);
        // The share row appears only when the live config allows square sharing; shareAdapter is
        // still created, so getShareType works either way.
        if (LiveConfigManager.supportsSquare()) {
            shareContainer.setVisibility(VISIBLE);
        } else {
            shareContainer.setVisibility(GONE);
        }
        shareView = v.findViewById(R.id.rv_share);

        shareView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        shareAdapter = new ShareAdapter();
        shareView.setAdapter(shareAdapter);
        etTitle = findViewById(R.id.et_title);
        etTitle.setFilters(new InputFilter[]{new ByteLengthFilter(48 / 2)});
        initCover(v);
        clType = findViewById(R.id.cl_type);
        tvTypeHint = findViewById(R.id.tv_type_hint);
        ivType = findViewById(R.id.iv_type);
        tvType = findViewById(R.id.tv_type);
        ivArrow = findViewById(R.id.iv_arrow);
    }

    private void initCover(View v) {
        coverView = v.findViewById(R.id.cover_view);
        View flChangeCover = v.findViewById(R.id.fl_change_cover);
        flChangeCover.setOnClickListener(view -> {
            // A room flagged cannot_upload stops here and shows the server-supplied message; with
            // no roomInfo yet, the upload goes ahead.
            if (roomInfo != null && roomInfo.cannot_upload) {
                ToastUtil.showShort(roomInfo.cannot_upload_msg);
                return;
            }
            // Closes the keyboard first if a text field has focus.
            View focus = activity.getCurrentFocus();
            if (focus instanceof EditText) {
                IBinder token = focus.getWindowToken();
                hideKeyboard(token);
            }
            EditSheet dialog = new EditSheet(activity, StringResources.getString(R.string.editinfoactivity_1002));
            dialog.addItem(StringResources.getString(R.string.editinfoactivity_1003), KEY_TAKE_PHOTO, false);
            dialog.addItem(StringResources.getString(R.string.editinfoactivity_1004), KEY_SELECT_PHOTO, false);
            // tag is the KEY_TAKE_PHOTO or KEY_SELECT_PHOTO value of the tapped item. All three
            // permissions are requested for either choice before pickPhoto runs.
            dialog.setItemSelectListener(tag -> {
                PermissionItem storage = new PermissionItem(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                        .rationalMessage(getResources().getString(R.string.permission_rational_upload))
                        .deniedMessage(getResources().getString(R.string.permission_auth_failed_upload));
                PermissionRequester.getInstance(getContext())
                        .request(storage, new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                // 指定拍照存储路径
                                String photoPath = AppPrefs.getCacheHelper().getCachePath();
                                // Only a File object is built here; pickPhoto turns it into a URI
                                // for the external app to write to.
                                outputFile = new File(photoPath);
                                pickPhoto(outputFile, tag);
                            }

                            @Override
                            public void permissionDenied() {
                                ToastUtil.showShort(getResources().getString(R.string.common_str_1070));
                            }
                        });
            });

            dialog.show();
        });
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void pickPhoto(File temp, int key) {
        Uri mUri = Uri.fromFile(temp);
        // Any key other than the two request codes matches no case and launches nothing.
        switch (key) {
            case ViewLivePreview.KEY_SELECT_PHOTO:
                Intent picker = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                picker.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                try {
                    // If no app can handle the intent, or the launch fails another way, a toast is
                    // shown instead of crashing.
                    activity.startActivityForResult(picker, KEY_SELECT_PHOTO);
                } catch (Exception e) {
                    ToastUtil.showShort(getResources().getString(R.string.common_str_1017));
                }
                break;

            case ViewLivePreview.KEY_TAKE_PHOTO:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 根据文件地址创建 Uri
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(BaseApplication.getAppContext(),
                            BaseApplication.getAppContext().getOpPackageName() + ".fileprovider",
                            new File(temp.getAbsolutePath()));
                } else {
                    fileUri = mUri;
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                try {
                    activity.startActivityForResult(cameraIntent,
                            KEY_TAKE_PHOTO);
                } catch (Exception e) {
                    ToastUtil.showShort(getResources().getString(R.string.common_str_1017));
                }
                break;
        }
    }

    /**
     * Does not register l on this FrameLayout itself. It attaches l to the beauty, start, camera,
     * close and root_view children and to the agreement link, so callers tell clicks apart by view
     * id. It also installs the room-type picker, which therefore works only after this call.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clType.setOnClickListener(view -> {
            // The picker opens only when roomInfo is set, sid is not positive, and the member may
            // run charge or game live; otherwise the tap does nothing.
            if (roomInfo != null && roomInfo.sid <= 0 && Account.INSTANCE.getMemberInfo() != null && (Account.INSTANCE.getMemberInfo().allowChargeLive == 1 || Account.INSTANCE.getMemberInfo().allowGameLive == 1)) {
                StartLiveDialog.show((FragmentActivity) activity, view1 -> {
                    // A tap on any view other than the three rows leaves roomType unchanged, so
                    // the display and preference below are refreshed with the previous value.
                    switch (view1.getId()) {
                        case R.id.cl_normal:
                            roomInfo.roomType = 1;
                            break;
                        case R.id.cl_charge:
                            roomInfo.roomType = 2;
                            break;
                        case R.id.cl_game:
                            roomInfo.roomType = 4;
                            break;
                    }
                    tvTypeHint.setVisibility(GONE);
                    ivType.setVisibility(VISIBLE);
                    tvType.setVisibility(VISIBLE);
                    // Same mapping as in setRoomInfo: 1, 2 and 4 each get their icon and label,
                    // and any other value falls back to the hint text.
                    switch (roomInfo.roomType) {
                        case 1:
                            ivType.setImageResource(R.drawable.hi_live_ic_room_type_normal);
                            tvType.setText(R.string.hi_live_start_live_normal);
                            break;
                        case 2:
                            ivType.setImageResource(R.drawable.hi_live_ic_room_type_charge);
                            tvType.setText(R.string.hi_live_start_live_charge);
                            break;
                        case 4:
                            ivType.setImageResource(R.drawable.hi_live_ic_room_type_game);
                            tvType.setText(R.string.hi_live_start_live_game);
                            break;
                        default:
                            tvTypeHint.setVisibility(VISIBLE);
                            ivType.setVisibility(GONE);
                            tvType.setVisibility(GONE);
                    }
                    // Saved so that the next setRoomInfo call with type 0 restores this choice.
                    AppPrefs.getUserPrefs().edit().putInt(LIVE_ROOM_TYPE, roomInfo.roomType).apply();
                });
            }
        });

        findViewById(R.id.tv_beauty).setOnClickListener(l);
        findViewById(R.id.startLive).setOnClickListener(l);
        findViewById(R.id.tv_camera).setOnClickListener(l);
        findViewById(R.id.iv_close).setOnClickListener(l);
        AppCompatTextView tvAgreement = findViewById(R.id.tv_agreement);
        // start is where the formatted policy text sits inside the formatted agreement text, and
        // end is start plus its length. For example, policy text at index 10 with length 6 gives a
        // span from 10 to 16. The policy text must occur in the agreement text, otherwise start is
        // -1 and setSpan rejects the range.
        int start = getContext().getString(R.string.hi_live_live_agreement, getContext().getString(R.string.app_name)).indexOf(getContext().getString(R.string.hi_live_live_policy, getContext().getString(R.string.app_name)));
        int end = getContext().getString(R.string.hi_live_live_policy, getContext().getString(R.string.app_name)).length() + start;
        SpannableString ss = new SpannableString(getContext().getString(R.string.hi_live_live_agreement, getContext().getString(R.string.app_name)));
        ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //不使用链接默认的颜色和下划线
            }

            @Override
            public void onClick(View widget) {
                // The listener receives tvAgreement as the view, so it can match R.id.tv_agreement
                // like the other buttons.
                l.onClick(tvAgreement);
            }
        };
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(ss);
        //使可点击的文字区域响应点击
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.root_view).setOnClickListener(l);
    }

    /**
     * Trimmed, so a title made only of spaces comes back empty.
     */
    public String getRoomTitle() {
        return etTitle.getText().toString().trim();

    }

    /**
     * Returns 1 before setRoomInfo is called. After that it returns roomInfo.roomType, which can
     * still be 0 if neither the server nor the preference supplied a type.
     */
    public int getRoomType() {
        if (roomInfo == null) {
            return 1;
        }

        return roomInfo.roomType;
    }

    public File getUploadCoverPath() {
        return outputFile;
    }

    /**
     * roomInfo must not be null. Title and cover are overwritten only when the server supplies
     * them, and the cursor moves to the end of a filled title.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;

        if (roomInfo.room != null) {
            if (!TextUtils.isEmpty(roomInfo.room.title)) {
                etTitle.setText(roomInfo.room.title);
                etTitle.setSelection(roomInfo.room.title.length());
            }
            if (roomInfo.room.cover != null) {
                setCoverImage(roomInfo.room.cover);
            }
        }
        // Type 0 means the server gave none, so the last saved type is used, or 0 if nothing was
        // saved; a nonzero type from the server replaces the saved one.
        if (roomInfo.roomType == 0) {
            roomInfo.roomType = AppPrefs.getUserPrefs().getInt(LIVE_ROOM_TYPE, 0);
        } else {
            AppPrefs.getUserPrefs().edit().putInt(LIVE_ROOM_TYPE, roomInfo.roomType).apply();
        }

        tvTypeHint.setVisibility(GONE);
        ivType.setVisibility(VISIBLE);
        tvType.setVisibility(VISIBLE);
        // Members allowed charge or game live see the actual type. Everyone else is forced to type
        // 1 with the arrow hidden, matching the picker, which will not open for them.
        if (Account.INSTANCE.getMemberInfo() != null && (Account.INSTANCE.getMemberInfo().allowChargeLive == 1 || Account.INSTANCE.getMemberInfo().allowGameLive == 1)) {
            switch (roomInfo.roomType) {

                case 1:
                    ivType.setImageResource(R.drawable.hi_live_ic_room_type_normal);
                    tvType.setText(R.string.hi_live_start_live_normal);
                    break;
                case 2:
                    ivType.setImageResource(R.drawable.hi_live_ic_room_type_charge);
                    tvType.setText(R.string.hi_live_start_live_charge);
                    break;
                case 4:
                    ivType.setImageResource(R.drawable.hi_live_ic_room_type_game);
                    tvType.setText(R.string.hi_live_start_live_game);
                    break;
                default:
                    tvTypeHint.setVisibility(VISIBLE);
                    ivType.setVisibility(GONE);
                    tvType.setVisibility(GONE);
            }
            //sid 大于 0 时不能切换类型，隐藏箭头
            if (roomInfo.sid > 0) {
                ivArrow.setVisibility(INVISIBLE);
            } else {
                ivArrow.setVisibility(VISIBLE);
            }
        } else {
            roomInfo.roomType = 1;
            AppPrefs.getUserPrefs().edit().putInt(LIVE_ROOM_TYPE, roomInfo.roomType).apply();
            ivType.setImageResource(R.drawable.hi_live_ic_room_type_normal);
            tvType.setText(R.string.hi_live_start_live_normal);
            ivArrow.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows a local image file as the cover; the Bitmap overload below shows an already decoded
     * image instead.
     */
    public void setCoverFile(File file) {
        coverView.setImageURI(Uri.fromFile(file));
    }

    public void setCoverFile(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    public void setCoverImage(String cover) {
        if (coverView == null) {
            return;
        }
        coverView.setImageURI(cover);
    }

    private void initData() {

    }

    /**
     * Returns the adapter's current selection, even when the share row is hidden.
     */
    public int getShareType() {
        return shareAdapter.getSelectedType();
    }


    /**
     * For the host to call on taps outside inputs; hides the keyboard only when an EditText holds
     * focus.
     */
    public void onBlankAreaClicked() {
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            IBinder token = focus.getWindowToken();
            hideKeyboard(token);
        }
    }
}
