/*
 * Checks that a room started by one member appears on the live square seen by another member, and
 * that tapping its cell opens the play screen for that room. goLive creates and starts the room
 * through the room API as the logged-in anchor. The test then logs in a viewer and hosts
 * FragmentLiveSquare in a bare FragmentActivity. It polls until the list has items and lays the
 * list out at a fixed size so a cell exists, then checks the cell's texts and the intent that the
 * tap starts.
 */
package cn.cc.hi.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveSquareTest {

    @Test
    public void theSquareListsALiveRoomAndATapOpensIt() throws Exception {
        StartApp.launch();
        StartApp.logIn("81230001", "Anchor One");
        RoomSessionInfo room = goLive("Evening songs");
        StartApp.logIn("81230002", "Viewer One");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentLiveSquare square = new FragmentLiveSquare();
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        RecyclerView list = square.getView().findViewById(R.id.rv_live);
        // Up to 200 rounds of 50 ms of looper time and 25 ms of real sleep, so work on other
        // threads can finish while the main looper delivers its results.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // RecyclerView makes its child views only when laid out, so measuring and laying it out at
        // 1080×1920 makes the first cell readable.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getAdapter().getItemCount());
        View cell = list.getChildAt(0);
        assertEquals("Anchor One", ((TextView) cell.findViewById(R.id.label_title)).getText().toString());
        assertEquals("Evening songs", ((TextView) cell.findViewById(R.id.room_label_text)).getText().toString());
        // The message joins the empty view's text and the latest toast, to show why the list
        // looked empty if this fails.
        assertEquals(((TextView) square.getView().findViewById(R.id.empty_recommend_info)).getText().toString() + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                View.GONE, square.getView().findViewById(R.id.empty_view).getVisibility());

        cell.performClick();
        // Runs the looper for 500 ms so that work posted by the click can start the play screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ActivityLivePlay.class.getName(), opened.getComponent().getClassName());
        // -1 as default makes a missing extra fail the check.
        assertEquals(room.session.id, opened.getLongExtra("id", -1));
        assertEquals(room.session.mid, opened.getLongExtra("mid", -1));
    }

    /** The logged-in member creates and starts a room through the app's room API. */
    static RoomSessionInfo goLive(String title) throws Exception {
        AtomicReference<Object> created = new AtomicReference<>();
        // Both success and error go into the same reference, so waitFor returns whichever comes
        // first.
        LiveConfigManager.createRoomApi().createRoom(1, title, "", 1, true, 0, 0)
                .subscribe(created::set, created::set);
        Object info = StartApp.waitFor(created);
        // A non-room value (an error) is printed as the message.
        assertTrue(String.valueOf(info), info instanceof RoomSessionInfo);
        RoomSessionInfo room = (RoomSessionInfo) info;
        AtomicReference<Object> started = new AtomicReference<>();
        LiveConfigManager.createRoomApi().startRoom(room.session.id, room.session.mid)
                .subscribe(started::set, started::set);
        // Anything other than a Throwable counts as started.
        assertTrue(String.valueOf(StartApp.waitFor(started)), !(started.get() instanceof Throwable));
        return room;
    }
}
