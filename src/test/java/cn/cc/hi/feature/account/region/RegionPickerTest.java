/*
 * Drives the phone log-in screens in Robolectric to check that the region picked in the region
 * picker is the one the check screen shows, and the one the SMS code is then sent to. phoneScreen
 * starts the app and builds whichever screen the phone log-in button starts. pickerFrom taps the
 * region field and builds the picker from the intent that was started for a result. returnResult
 * then hands the picker's result back to the check screen by hand, because the two activities are
 * built separately and nothing else links them. The static field asked carries that intent from
 * pickerFrom to returnResult, so within a test they must be called in that order.
 */
package cn.cc.hi.feature.account.region;

import static cn.cc.hi.StartApp.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.password.LoginSMSSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegionPickerTest {
    /**
     * Typed on the check screen, then used with "60" to look up on the test server the code sent
     * to that number.
     */
    private static final String PHONE = "123456789";
    /**
     * Set by pickerFrom and read by returnResult, so receiveResult gets the exact intent that was
     * started for the result and can match it to request 1001.
     */
    private static Intent asked;

    @Test
    public void aRegionPickedFromTheListIsTheOneTheCodeIsSentTo() throws Exception {
        Activity check = phoneScreen();
        Activity picker = pickerFrom(check);

        RecyclerView list = picker.findViewById(R.id.region_index_layout);
        // row only looks at the list's attached children, so the Malaysia row has to be among the
        // rows laid out on screen.
        View row = row(list, "Malaysia +60");
        row.performClick();
        returnResult(picker, check);

        // Compared after trim, so spaces around the code in the label do not fail the check.
        assertEquals("+60", ((TextView) check.findViewById(R.id.login_way_number_region)).getText().toString().trim());
        ((EditText) check.findViewById(R.id.login_way_number_edit)).setText(PHONE);
        check.findViewById(R.id.tv_check_account_state).performClick();
        idle();
        Intent next = Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(LoginSMSSendActivity.class.getName(), next.getComponent().getClassName());
        Activity sms = Robolectric.buildActivity(LoginSMSSendActivity.class, next).setup().get();
        sms.findViewById(R.id.sendcode).performClick();
        String code = null;
        // Polls up to 80 rounds, idling each round, and stops as soon as the server has a code,
        // because sending the code is not finished when the click returns.
        for (int i = 0; i < 80 && code == null; i++) {
            idle();
            // The server is asked with the country code without its "+", as "60" for the "+60"
            // shown.
            code = StartApp.server.lastCode("60", PHONE);
        }
        assertNotNull("no code sent to +60 " + PHONE, code);
    }

    @Test
    public void searchingNarrowsTheListAndAMissShowsOnlyNothingFound() throws Exception {
        Activity check = phoneScreen();
        Activity picker = pickerFrom(check);
        EditText search = picker.findViewById(R.id.region_search_edit);
        RecyclerView found = picker.findViewById(R.id.region_search_list);
        View nothing = picker.findViewById(R.id.region_search_nothing);

        search.setText("Thai");
        idle();
        assertTrue(found.isShown());
        assertFalse(nothing.isShown());
        // "Thai" must match exactly one region.
        assertEquals(1, found.getAdapter().getItemCount());
        View thailand = row(found, "Thailand +66");

        // the miss keeps the last rows under its message, which covers them and takes the touch
        search.setText("Thaiz");
        idle();
        assertTrue(nothing.isShown());
        StartApp.tap(thailand);
        // The picker not finishing shows that the tap on the stale row picked nothing.
        assertFalse(picker.isFinishing());

        search.setText("Thai");
        idle();
        assertFalse(nothing.isShown());
        // The row is looked up again instead of reusing thailand, since the list may have rebound
        // its views after the text changed.
        StartApp.tap(row(found, "Thailand +66"));
        returnResult(picker, check);

        assertEquals("+66", ((TextView) check.findViewById(R.id.login_way_number_region)).getText().toString().trim());
    }

    private static Activity phoneScreen() throws Exception {
        Activity screen = StartApp.launch();
        screen.findViewById(R.id.login_by_phone).performClick();
        idle();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        // The class is read from the started intent, so the screen is built from whatever the
        // phone log-in button actually opened.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static Activity pickerFrom(Activity check) throws Exception {
        check.findViewById(R.id.login_way_number_region).performClick();
        idle();
        // Expects a start for result with request code 1001; a plain start would not be found
        // here.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(check).getNextStartedActivityForResult();
        assertEquals(ActivitySelectRegion.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        asked = started.intent;
        Activity picker = Robolectric.buildActivity(ActivitySelectRegion.class, asked).setup().get();
        idle();
        return picker;
    }

    private static void returnResult(Activity picker, Activity check) throws Exception {
        idle();
        // The picker must have finished after the pick, otherwise it has set no result to hand
        // back.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the check screen's onActivityResult.
        Shadows.shadowOf(check).receiveResult(asked,
                Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Throws AssertionError when no attached row holds the text, so the test fails with the
     * missing label.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (contains(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth first through nested groups for a TextView whose text equals the label
     * exactly, so "Thailand" alone would not match "Thailand +66".
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
