/*
 * Lets the signed-in member edit avatar, nickname, signature, gender and birthday, then submits
 * them in one profile update. initialize copies the cached member info into the inputs and into
 * the working fields birthTime and avatarKey. Every edit calls updateSaveButton, which compares
 * those values and the inputs against memberInfo. A new avatar goes through permission check,
 * camera or gallery, cropping, Base64 encoding and upload, and the returned url becomes avatarKey.
 * Saving sends all fields together, writes the server's reply back into memberInfo and the account
 * store, and closes the page.
 */
package cn.cc.hi.ui.me.edit;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cc.aop.permission.PermissionCallback;
import cn.cc.aop.permission.PermissionItem;
import cn.cc.aop.permission.PermissionRequester;
import cn.cc.base.BaseApplication;
import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ImageUtil;
import cn.cc.base.util.KeyboardUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.StringUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.image.crop.ImageCropper;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.DurationValue;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.dialog.CustomDialog;
import cn.cc.hi.ui.preview.GPreviewBuilder;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.util.Base64Utils;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;
import cn.cc.hi.widget.filter.ToastLengthFilter;
import cn.cc.hi.widget.toolbar.CommonNavBar;
import cn.cc.hi.widget.dialog.BottomSheetView;
import cn.cc.hi.widget.dialog.EditSheet;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.hi.widget.dialog.ShareItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zy.network.ClientErrorException;
import com.zy.display.NavBarHelper;
import com.zy.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

/**
 * profile 编辑页: 头像, 昵称, 签名, 性别, 生日.
 * 有修改才可以提交.
 */

public class EditInfoActivity extends BaseActivity {
    /**
     * Keyboard detection threshold: 150dp converted to pixels once, when the class loads.
     */
    private static final int keyboardThresholdPx = ScreenUtil.dpToPx(150.0F);
    @BindView(R.id.nav_bar) protected CommonNavBar mNavbar;
    @BindView(R.id.edit_profile_avatar) ImageView avatar;
    @BindView(R.id.nick) protected AppCompatEditText mNick;
    @BindView(R.id.nick_size) AppCompatTextView nick_size;
    @BindView(R.id.sign_layout) protected ConstraintLayout sign_layout;
    @BindView(R.id.edit_profile_female) protected AppCompatTextView mFemale;
    @BindView(R.id.edit_profile_male) protected AppCompatTextView mMale;
    @BindView(R.id.save) protected AppCompatTextView mSave;
    @BindView(R.id.birth) AppCompatTextView birthday;
    @BindView(R.id.sign) AppCompatEditText mSign;
    @BindView(R.id.sign_size) AppCompatTextView sign_size;
    @BindView(R.id.title_gender) protected AppCompatTextView mTitleGender;
    @BindView(R.id.title_birth) protected AppCompatTextView mTitleBirth;
    @BindView(R.id.sign_title) protected AppCompatTextView sign_title;

    @BindView(R.id.edit_profile_root) View rootView;
    protected MemberInfoBean memberInfo;
    /**
     * Birthday in seconds, not milliseconds; 0 means not set. It is multiplied by 1000 wherever a
     * Calendar or DatePicker needs it.
     */
    protected long birthTime;
    /**
     * Avatar value sent on save: the member's existing avatarId at first, replaced by the url
     * returned from an upload.
     */
    protected String avatarKey;
    Uri imageUri;
    /**
     * Shared image file: the camera writes here, and a gallery pick is copied here, before either
     * is cropped.
     */
    private File captureFile;
    /**
     * Output of the latest crop. A new crop deletes the previous one, and onDestroy deletes
     * whatever is left.
     */
    private File cropFile;
    /**
     * Filled from the default-icons response in loadItemList.
     */
    private List<NameIdEntry> typeList = new ArrayList<>();
    private boolean keyboardVisible;
    private Subscription uploadSubscription;

    /**
     * One-shot listener that puts the nickname cursor at the end after the first layout, then
     * removes itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener nickLayoutListener;

    /**
     * Opens the page without extras; the page reads the member from Account itself.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // initialize may call finish when no member is cached, so it runs only after the layout is
        // set and views are bound.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            // Removing before adding keeps a single registration across repeated resumes.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending avatar upload so its callbacks do not run on a destroyed activity.
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        if (cropFile != null) {
            cropFile.delete();
        }
    }

    /**监听键盘显示*/
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Only records whether the soft keyboard is showing, using one of two measures
            // depending on how the root handles insets.
            if (rootView == null) {
                return;
            }
            boolean keyboardVisible = false;
            // When the root fits system windows and has bottom padding, the keyboard shows up as
            // that padding. For example, 900px padding against a 450px threshold counts as
            // visible.
            if (ViewCompat.getFitsSystemWindows(rootView) && rootView.getPaddingBottom() > 0) {
                keyboardVisible = rootView.getPaddingBottom() > keyboardThresholdPx;
            } else {
                // Otherwise the keyboard is taken to be the height gap between the window's root
                // view and this layout.
                keyboardVisible = rootView.getRootView().getHeight() - rootView.getHeight() > keyboardThresholdPx;
            }
            // Only a change of state is stored; repeated layouts with the same result return
            // early.
            if (EditInfoActivity.this.keyboardVisible == keyboardVisible) {
                return;
            }
            EditInfoActivity.this.keyboardVisible = keyboardVisible;
        }
    };

    private void initialize() {
        memberInfo = Account.INSTANCE.getMemberInfo();
        // Without cached member info there is nothing to compare or edit, so the page closes at
        // once.
        if (memberInfo == null) {
            finish();
            return;
        }
        keyboardVisible = false;
        // The capture file path comes from the app's cache helper and is reused for every photo
        // taken on this page.
        captureFile = new File(AppPrefs.getCacheHelper().getCachePath());

        setupInputs();
        fillProfile();
        loadItemList();
        // Sets the save button's first state after all inputs are filled.
        updateSaveButton();

    }

    private void setupInputs() {
        if (memberInfo == null) return;
        ((RequestBuilder) Glide.with(this).load(memberInfo.avatarId).circleCrop()).into(avatar);
        // The nickname is set here, before the text watcher is added, so this first fill does not
        // trigger updateSaveButton.
        if (!TextUtils.isEmpty(memberInfo.nickName)) {
            mNick.setText(memberInfo.nickName);
            nickLayoutListener = () -> EditInfoActivity.this.moveCursorToEnd();
            mNick.getViewTreeObserver().addOnGlobalLayoutListener(nickLayoutListener);
        }
        // The input filter limits the nickname to 20 characters and shows the tip when input goes
        // past that. The counter below shows "length/20".
        mNick.setFilters(new InputFilter[]{new ToastLengthFilter(20, getResources().getString(R.string.nick_length_limit_tip))});
        mNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nick_size.setText(s.length() + "/" + 20);
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The signature gets the same treatment with a 200-character limit.
        mSign.setFilters(new InputFilter[]{new ToastLengthFilter(200, getResources().getString(R.string.sign_length_limit_tip))});
        mSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sign_size.setText(s.length() + "/" + 200);
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void moveCursorToEnd() {
        // The cursor moves only when there is text; the listener is removed in every case, so it
        // runs once.
        if (mNick != null && mNick.getText() != null && !TextUtils.isEmpty(mNick.getText().toString())) {
            mNick.setSelection(mNick.getText().length());
        }
        if (nickLayoutListener != null && mNick.getViewTreeObserver() != null) {
            mNick.getViewTreeObserver().removeOnGlobalLayoutListener(nickLayoutListener);
        }
    }

    private void fillProfile() {
        if (memberInfo == null) return;

        // birthTime and avatarKey are set before any setText below, because the text watchers
        // already call updateSaveButton, which reads both.
        birthTime = memberInfo.birthTimestamp;
        avatarKey = memberInfo.avatarId;
        ((RequestBuilder) Glide.with(this).load(memberInfo.avatarId).circleCrop()).into(avatar);
        if (!TextUtils.isEmpty(memberInfo.nickName)) {
            mNick.setText(memberInfo.nickName);
        }
        if (!TextUtils.isEmpty(memberInfo.userSign)) {
            mSign.setText(memberInfo.userSign);
        }
        // A zero timestamp leaves the birthday label with its default text and colour.
        if (memberInfo.birthTimestamp != 0) {
            birthday.setTextColor(ColorUtil.getColor(R.color.CO_T1));
            birthday.setText(TimeUtils.formatShortDate(memberInfo.birthTimestamp));
        }
        birthday.setOnClickListener(this::onBirthdayClick);
        // Adds a bullet in front of the gender and birthday titles through SpanUtils.
        mTitleGender.setText(SpanUtils.bulletPrefix(mTitleGender.getText()));
        mTitleBirth.setText(SpanUtils.bulletPrefix(mTitleBirth.getText()));
        //设置用户性别
        switch (memberInfo.gender) {
            case 0:
                mMale.setSelected(false);
                mFemale.setSelected(false);
                break;
            case 1:
                mMale.setSelected(true);
                mFemale.setSelected(false);
                break;
            case 2:
                mMale.setSelected(false);
                mFemale.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void onBirthdayClick(View birthdayInfo) {
        showDatePicker();
    }

    @OnClick({R.id.edit_profile_avatar, R.id.edit_profile_female, R.id.edit_profile_male, R.id.save, R.id.edit_profile_avatar_hint})
    public void onClick(View view) {
        switch (view.getId()) {
            // Male and female act as one exclusive choice; neither button can be cleared once
            // picked.
            case R.id.edit_profile_male:
                mMale.setSelected(true);
                mFemale.setSelected(false);
                updateSaveButton();
                break;
            case R.id.edit_profile_female:
                mFemale.setSelected(true);
                mMale.setSelected(false);
                updateSaveButton();
                break;
            case R.id.save:
                trySave();
                break;
            case R.id.edit_profile_avatar:
            case R.id.edit_profile_avatar_hint:
                showAvatarMenu();
                break;
            default:
                break;
        }

    }

    /**
     * Storage and camera permissions are requested before the avatar source menu is shown, because
     * both the camera and the gallery copy write to captureFile.
     */
    private void requestPhotoPermissions() {
        PermissionItem permissionItem = new PermissionItem(
                //要申请的权限
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                //拒绝弹框提示
                .rationalMessage(StringResources.getString3(R.string.permission_rational_upload))
                //拒绝并且不再提示时候的弹框提示
                .deniedMessage(StringResources.getString3(R.string.permission_auth_failed_upload));
        PermissionRequester.with(this).request(permissionItem, new PermissionCallback() {

            @Override
            public void permissionGranted() {
                KeyboardUtil.hideKeyboard(EditInfoActivity.this);

                // Sheet item ids are passed straight to handleAvatarAction: 41 take a photo, 43
                // pick from the gallery, 101 view the current avatar.
                EditSheet editSheet = new EditSheet(EditInfoActivity.this, EditInfoActivity.this::handleAvatarAction, StringResources.getString3(R.string.editinfoactivity_1002));
                editSheet.addItem(StringResources.getString3(R.string.editinfoactivity_1003), 41, false);
                editSheet.addItem(StringResources.getString3(R.string.editinfoactivity_1004), 43, false);

                // Viewing the avatar is offered only when the member already has a non-empty
                // avatarId.
                if (memberInfo.avatarId != null && !memberInfo.avatarId.isEmpty())
                    editSheet.addItem(StringResources.getString3(R.string.editinfoactivity_1005), 101, true);
                editSheet.show();
            }

            @Override
            public void permissionDenied() {
                ToastUtil.showShort(StringResources.getString3(R.string.common_str_1070));
            }
        });
    }

    /**
     * 处理头像菜单选项: 拍照, 相册, 查看大图
     */
    private void handleAvatarAction(int action) {
        imageUri = Uri.fromFile(captureFile);
        switch (action) {
            case 41:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.efgiuhgef.fileprovider", new File(captureFile.getAbsolutePath()));
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                try {
                    startActivityForResult(intent, action);
                } catch (Exception ex) {
                    ToastUtil.showShort(StringResources.getString3(R.string.common_str_1017));
                }

                break;
            case 43:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery intent is given the same output extra; the result is still read from
                // the returned Intent in onPickedImage.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                try {
                    startActivityForResult(intent, action);
                } catch (Exception ex) {
                    ToastUtil.showShort(StringResources.getString3(R.string.common_str_1017));
                }
                break;
            case 101:
                // The preview starts from the avatar's on-screen rectangle, with its top shifted
                // up by the navigation bar height when a bar exists.
                Rect startBounds = new Rect();
                avatar.getGlobalVisibleRect(startBounds);
                Window window = getWindow();
                int navigationBarHeight = 0;
                if (NavBarHelper.getInstance().hasNavBar(window)) {
                    navigationBarHeight = NavBarHelper.getInstance().getNavBarRect(window).height();
                }
                startBounds.top -= navigationBarHeight;
                ImageViewInfo info = new ImageViewInfo(buildServerImage(), startBounds, "other");
                info.setPostId(memberInfo.id);
                info.setOwnerType(1);
                List<ImageViewInfo> userList = new ArrayList<>();
                userList.add(info);
                GPreviewBuilder.from(this)
                        .setData(userList)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the single image entry for the avatar preview, with its id taken from memberInfo and
     * fixed placeholder fields.
     */
    private ServerImageBean buildServerImage() {
        ServerImageBean image = new ServerImageBean();
        image.id = memberInfo == null ? "" : memberInfo.avatarId;
        image.videoStatus = 0;
        image.mp4Id = 0;
        image.fmt = "";
        image.width = 12;
        image.height = 12;
        return image;
    }

    /**
     * Opens a date picker limited to a fixed range, starting on the current birthday when it lies
     * in that range and on a default day otherwise.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(birthTime * 1000);

        // Set date limitations
        Calendar maxCal = Calendar.getInstance(TimeZone.getDefault());
        maxCal.set(2008, 0, 1, 0, 0, 0);
        // Calendar.set leaves the current millisecond field in place, so the value is cut down to
        // whole seconds first. The upper bound is then one millisecond before that midnight:
        // 123456789 becomes 123456000, then 123455999.
        final long maxDateTime = (maxCal.getTimeInMillis() / 1000) * 1000 - 1;
        Calendar minCal = Calendar.getInstance(TimeZone.getDefault());
        minCal.set(1950, 0, 1, 0, 0, 0);
        // The lower bound is cut to whole seconds the same way, without the minus one.
        final long minDateTime = (minCal.getTimeInMillis() / 1000) * 1000;
        // birthTime is in seconds, so 1000 becomes 1,000,000 ms before the range check. An unset
        // or out-of-range birthday falls back to the default day.
        boolean validBirthday = birthTime != 0 && birthTime * 1000 <= maxDateTime && birthTime * 1000 >= minDateTime;
        if (validBirthday) {
            calendar.setTimeInMillis(birthTime * 1000);
        } else {
            calendar.set(1995, 0, 1, 0, 0, 0);
        }
        // Any failure while building or showing the dialog is swallowed, so the tap does nothing.
        try {
            DatePickerDialog picker = new DatePickerDialog(EditInfoActivity.this, R.style.DatePickerTheme,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        onDateSet(calendar, view, year, monthOfYear, dayOfMonth);
                    },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            picker.getDatePicker().setMaxDate(maxDateTime);
            picker.getDatePicker().setMinDate(minDateTime);
            picker.show();
        } catch (Throwable e) {
        }
    }

    private void onDateSet(Calendar calendar, DatePicker view, int year, int month, int dayOfMonth) {
        // The calendar passed in keeps its time of day; only year, month and day change, and the
        // result is stored in seconds.
        calendar.set(year, month, dayOfMonth);
        birthTime = calendar.getTimeInMillis() / 1000;
        birthday.setText(TimeUtils.formatShortDate(birthTime));
        birthday.setTextColor(ColorUtil.getColor(R.color.CO_T1));
        updateSaveButton();
    }

    /**
     * 处理选图之后的逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, gallery or cropper are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 41: // 拍照
                cropImage(captureFile);
                break;
            case 43: // 从相册选取
                onPickedImage(data);
                break;
            // Request codes 69 and 70 share the crop-result branch.
            case 70:
            case 69: // 裁剪
                if (cropFile != null && cropFile.exists()) {
                    // The cropped file is sent as Base64; when the encoded text is too large, a
                    // toast is shown and nothing is uploaded.
                    String avatarKey = Base64Utils.encodeFileToBase64(cropFile.getAbsolutePath());
                    if (Base64Utils.isOversized(avatarKey)) {
                        ToastUtil.showLong(getString(R.string.hi_live_image_too_big));
                        return;
                    }
                    ProgressHub2.show(this);
                    // The upload runs on the io scheduler and reports on the main thread; the
                    // subscription is kept so onDestroy can cancel it.
                    uploadSubscription = AccountApi.uploadAvatar(avatarKey).subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::onAvatarUrlReady, this::onUploadError);
                }
                break;
            default:
                break;
        }
    }

    private void onAvatarUrlReady(String url) {
        ProgressHub2.dismiss(this);
        // The uploaded url replaces avatarKey, which makes updateSaveButton see an avatar change.
        this.avatarKey = url;
        ((RequestBuilder) Glide.with(this).load(this.avatarKey).circleCrop()).into(this.avatar);
        updateSaveButton();
    }

    private void onUploadError(Throwable e) {
        // On upload failure only the progress dialog is closed; avatarKey keeps its previous
        // value.
        ProgressHub2.dismiss(this);
    }

    private void onPickedImage(Intent data) {
        if (data == null) {
            return;
        }
        // The picked image is copied into captureFile, with 800 passed as the size argument, and
        // cropping is skipped if the copy fails.
        if (!ImageUtil.saveImageFromIntent(
                data, getContentResolver(), 800, captureFile)) {
            return;
        }
        cropImage(captureFile);
    }

    private void cropImage(File source) {
        if (cropFile != null) {
            cropFile.delete();
        }

        // Each crop writes to a new file named after the source plus the current time in
        // milliseconds.
        cropFile = new File(source.getPath() + "." + System.currentTimeMillis());
        Uri destinationUri = Uri.fromFile(cropFile);
        Uri sourceUri = Uri.fromFile(source);
        if (sourceUri == null || !sourceUri.isAbsolute()) return;

        // Cropping is first tried with a title string, then with a numeric argument.
        try {
            ImageCropper.crop(this, sourceUri, destinationUri, StringResources.getString3(R.string.editinfoactivity_1009));
        } catch (Exception e) {
            try {
                ImageCropper.crop(this, sourceUri, destinationUri, 70);
            } catch (Exception e2) {
                // If both crop calls fail, the uncropped source becomes cropFile and is shown
                // directly. No upload starts, so avatarKey does not change, and onDestroy will
                // delete this file.
                cropFile = source;
                avatar.setImageURI(Uri.parse("file://" + source.getAbsolutePath()));
                updateSaveButton();
            }
        }
    }

    private void showAvatarMenu() {
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        ShareItem photoItem = new ShareItem(R.drawable.ic_profile_head_photo, StringResources.getString3(R.string.upload), 0);
        shareItems.add(photoItem);
        BottomSheetView bottomSheet = new BottomSheetView(this);
        bottomSheet.addOptions(shareItems);
        bottomSheet.setOnItemClickListener(new BottomSheetView.ItemClickListener() {
            @Override
            public void onClick(int position) {
                // The sheet has one option, at position 0, which leads to the permission request.
                switch (position) {
                    case 0:
                        requestPhotoPermissions();
                        break;
                }
            }
        });
        bottomSheet.show();
    }

//--------------------------------------编辑提交部分-------------------------------------------------------

    /**
     * 发现有修改, 压入提交
     */
    private void trySave() {
        // An empty nickname stops the save with a toast, even if the button was enabled.
        if (TextUtils.isEmpty(mNick.getText())) {
            ToastUtil.showShort(StringResources.getString3(R.string.editinfo_nick_cannot_be_empty));
            return;
        }
        int gender = 0;
        if (mMale.isSelected()) {
            gender = 1;
        } else if (mFemale.isSelected()) {
            gender = 2;
        }
        // Gender and birthday changes need confirmation in a dialog; any other change is submitted
        // at once.
        boolean sexChanged = gender != memberInfo.gender;
        boolean birthChange = birthTime != memberInfo.birthTimestamp;
        if (!sexChanged && !birthChange) {
            submitProfile();
        } else {
            String content = StringResources.getString3(R.string.modify_info_tip_content);
            new CustomDialog.Builder(EditInfoActivity.this).setContentLayout(R.layout.dialog_common)
                    .setText(R.id.content, content)
                    .setOnClickListener(R.id.confirm, this::onSaveConfirmed)
                    .addClickId(R.id.cancel)
                    .show();
        }
    }

    private void onSaveConfirmed(View confirm) {
        submitProfile();
    }

    /**
     * 编辑资料提交接口
     */
    private void submitProfile() {
        // Gender is read again from the buttons instead of being passed in from trySave.
        int gender = 0;
        if (mMale.isSelected()) {
            gender = 1;
        } else if (mFemale.isSelected()) {
            gender = 2;
        }
        final int gender1 = gender;
        ProgressHub2.show(this);
        // All fields are sent together, including unchanged ones. Null editor text becomes a
        // string through StringUtils.toStringSafe.
        AccountApi.modifyProfile(StringUtils.toStringSafe(mNick.getText()), avatarKey, gender1, StringUtils.toStringSafe(mSign.getText()), birthTime)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> onSaveSuccess(gender1, result), this::onSaveError);
    }

    private void onSaveSuccess(int gender, LoginResult result) {
        ProgressHub2.dismiss(this);
        // The server's reply, not the local inputs, is written back into the cached member, which
        // is then stored through Account.
        memberInfo.nickName = result.memberInfo.nickName;
        memberInfo.avatarId = result.memberInfo.avatarId;
        memberInfo.birthTimestamp = result.memberInfo.birthTimestamp;
        memberInfo.userSign = result.memberInfo.userSign;
        memberInfo.gender = result.memberInfo.gender;
        Account.INSTANCE.setMemberInfo(memberInfo);
        // Posts an event with the member id on the default EventBus so other screens can react to
        // the update.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DurationValue(memberInfo.id));
        ToastUtil.showShort(StringResources.getString3(R.string.successfully_edited));
        ProgressHub2.dismiss(EditInfoActivity.this);
        finish();
        // onSaved runs after finish, with the gender sent in this request; subclasses can override
        // it.
        onSaved(gender);
    }

    private void onSaveError(Throwable e) {
        // Client errors show the server's own message; any other failure shows a generic tip.
        if (e instanceof ClientErrorException) {
            ToastUtil.showShort(e.getMessage());
        } else {
            ToastUtil.showShort(StringResources.getString3(R.string.editinfoactivity_1007));
        }
        ProgressHub2.dismiss(EditInfoActivity.this);
    }

    /**
     * 加载类型配置表
     */
    private void loadItemList() {
        AccountApi.requestDefaultIcons().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object jsonResult) {
                        onItems((JSONObject) jsonResult);
                    }

                    public void onItems(JSONObject result) {
                        // Each object in the "list" array is parsed into a NameIdEntry; an item
                        // that cannot be read is logged and skipped.
                        JSONArray typeArray = result.optJSONArray("list");
                        for (int i = 0; i < typeArray.length(); i++) {
                            try {
                                NameIdEntry entry = JsonUtil.fromJson(typeArray.getJSONObject(i).toString(), NameIdEntry.class);
                                typeList.add(entry);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Empty hook for subclasses, called after a successful save.
     */
    protected void onSaved(int gender) {

    }

    /**
     * Enables saving only when at least one field differs from memberInfo and the result is
     * complete enough to send.
     */
    protected void updateSaveButton() {
        //noinspection ConstantConditions
        String nick = mNick.getText().toString();
        String sign = mSign.getText().toString();
        int gender = 0;
        if (mMale.isSelected()) {
            gender = 1;
        } else if (mFemale.isSelected()) {
            gender = 2;
        }

        // Compares references: avatarKey starts as the same object as memberInfo.avatarId, so this
        // stays false until onAvatarUrlReady assigns the uploaded url.
        boolean isAvatarChanged = (avatarKey != this.memberInfo.avatarId);
        boolean isNameChanged = !StringUtils.isEqual(nick, this.memberInfo.nickName);
        boolean isSignChanged = !StringUtils.isEqual(sign, this.memberInfo.userSign);
        boolean isSexChanged = gender != this.memberInfo.gender;
        boolean isBirthChanged = birthTime != this.memberInfo.birthTimestamp;

        boolean canSave = isAvatarChanged | isNameChanged | isSignChanged | isSexChanged | isBirthChanged;

        // A nickname of only spaces, such as two spaces, passes the empty check, but its trimmed
        // length is 0, so the button stays disabled.
        canSave &= !TextUtils.isEmpty(nick);

        int nickLen = TextUtils.getTrimmedLength(nick);
        canSave &= nickLen > 0;
        // 性别和生日都必须已设置或本次有修改
        canSave &= ((gender != 0) || isSexChanged) && ((birthTime != 0) || isBirthChanged);

        // Both the click and the selected look follow canSave, so a disabled button cannot trigger
        // trySave.
        if (canSave) {
            mSave.setClickable(true);
            mSave.setSelected(true);
        } else {
            mSave.setClickable(false);
            mSave.setSelected(false);
        }
    }
}
