/*
 * Tests the avatar flows of EditInfoActivity: previewing the member's current avatar full screen,
 * and picking, cropping, uploading and saving a new one. avatarOption opens the edit screen, opens
 * the avatar menu and taps the option whose text matches a string resource. find and text search
 * view trees depth-first, by class simple name or by exact text. Robolectric's content resolver
 * and package manager shadows stand in for the gallery and the crop screen, and idle() runs
 * between steps.
 */
package cn.cc.hi.ui.preview;

import static cn.cc.hi.StartApp.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.ui.preview.wight.SmoothScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** Full-screen image preview, as opened from the member's own avatar on the edit-profile screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImagePreviewTest {

    @Test
    public void viewingMyAvatarFullScreenShowsTheAvatarImageUntilTapped() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240011", "Poser");
        // The member already has an avatar on the server (uploaded and saved as the edit screen does).
        String png = "data:image/png;base64," + Base64.encodeToString(
                new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 9, 9}, Base64.NO_WRAP);
        // Holds either the upload's result or its error; waitFor returns whichever arrives, and
        // the cast expects the result.
        AtomicReference<Object> uploaded = new AtomicReference<>();
        AccountApi.uploadAvatar(png).subscribe(uploaded::set, uploaded::set);
        String avatar = (String) StartApp.waitFor(uploaded);
        AtomicReference<Object> saved = new AtomicReference<>();
        // The uploaded avatar is saved to the profile, and the answer's memberInfo gives the
        // avatarId.
        AccountApi.modifyProfile("Poser", avatar, 1, "", 631152000L).subscribe(saved::set, saved::set);
        // The saved avatarId is copied into the account so the edit screen opens with it.
        Account.INSTANCE.getMemberInfo().avatarId = ((LoginResult) StartApp.waitFor(saved)).memberInfo.avatarId;
        // Storage and camera permissions are granted before the edit screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The option named by this string starts GPreviewActivity, as the next lines check.
        EditInfoActivity edit = avatarOption(R.string.editinfoactivity_1005);

        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview is built by hand from the recorded intent.
        GPreviewActivity preview = Robolectric.buildActivity(GPreviewActivity.class, next).setup().get();
        idle();
        // The pager is found by its class name and must hold one page, the avatar.
        ViewPager pager = (ViewPager) find(preview.getWindow().getDecorView(), "PhotoViewPager");
        assertEquals(1, pager.getAdapter().getCount());
        SmoothScaleImageView photo = preview.findViewById(R.id.photoView);
        assertNotNull(photo);
        // The image view's controller must mention the avatar; the controller's text is the
        // failure message.
        assertTrue(String.valueOf(photo.getController()), String.valueOf(photo.getController()).contains(avatar));

        // A tap on the picture closes the preview.
        long down = android.os.SystemClock.uptimeMillis();
        // A press and a release 50 ms later at the image's centre make a single tap.
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndSavedToTheProfile() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240012", "Avery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The phone's gallery holds a picture, and a crop screen is installed.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The bitmap's bytes are kept so both the gallery and the crop output can serve them.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each open of this URI gets a new stream over the same bytes.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // A crop activity is registered for the crop action, the default category and image types,
        // so the app's crop request has somewhere to go.
        ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropper, crop);
        EditInfoActivity edit = avatarOption(R.string.editinfoactivity_1004);
        // The first request is a pick, answered with the gallery URI.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        // The crop screen writes the square it cut to the output the app gave it.
        ShadowActivity.IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        // The crop request wraps an intent in EXTRA_INTENT, and that intent's "output" extra is
        // where the cropped image must be written.
        Uri output = ((Intent) cropping.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output");
        // (left open: closing a provider's descriptor needs java.io opened to Robolectric on this JDK)
        edit.getContentResolver().openOutputStream(output).write(png.toByteArray());
        // The result carries no data; the cropped image is expected at the output written above.
        shadowOf(edit).receiveResult(cropping.intent, Activity.RESULT_OK, null);
        // The upload's progress shows until the server answers.
        for (int i = 0; i < 10 && edit.findViewById(R.id.view_progress_hub) != null; i++) {
            // At most ten idles while the upload's progress view is still on screen.
            idle();
        }
        // Save sends the new avatar, and the screen finishes once the server has accepted it.
        edit.findViewById(R.id.save).performClick();
        // At most ten idles while the screen has not started finishing.
        for (int i = 0; i < 10 && !edit.isFinishing(); i++) {
            idle();
        }

        String avatar = Account.INSTANCE.getMemberInfo().avatarId;
        // The saved avatar is a URL under the test server's /img/ path.
        assertTrue(avatar, avatar.startsWith("https://" + StartApp.server.address() + "/img/"));
    }

    /** Opens the edit profile screen, taps the avatar and, in its menu, the option named by the string. */
    private static EditInfoActivity avatarOption(int option) throws Exception {
        // An explicit intent for the edit screen, built against the application.
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)).setup().get();
        idle();
        edit.findViewById(R.id.edit_profile_avatar).performClick();
        idle();
        // The first OptionItemView in the newest dialog opens the avatar's options.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OptionItemView").performClick();
        idle();
        // The option is the view under the screen's content whose text equals the string looked up
        // for the given id.
        text(edit.findViewById(android.R.id.content), StringResources.getString3(option)).performClick();
        idle();
        return edit;
    }

    /**
     * Depth-first search by class simple name; returns the first match, or null if none is found.
     */
    private static View find(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; returns the
     * first match, or null if none is found.
     */
    private static View text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
