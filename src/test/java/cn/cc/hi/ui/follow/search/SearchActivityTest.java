/*
 * Covers member search from keyword to profile and follow. Each test logs in the member to be
 * found, then a second member who does the searching. It types the keyword in two steps with
 * idling between and reads the result rows. The first test also checks that the keyword comes back
 * in the history view. The second checks that following updates both the row label and the
 * server's fan count.
 */
package cn.cc.hi.ui.follow.search;

import static cn.cc.hi.StartApp.idle;
import static cn.cc.hi.StartApp.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.ui.follow.search.manager.SearchHistoryManager;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.ui.user.member.MemberProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchActivityTest {

    @Test
    public void aKeywordFindsTheMemberWhoseRowOpensTheirProfileAndTheKeywordIsKeptInHistory() throws Exception {
        StartApp.launch();
        long zora = StartApp.logIn("81232001", "Zora").mid;
        StartApp.logIn("81232002", "Alice");
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        idle();

        EditText edit = search.findViewById(R.id.edit);
        // The keyword is typed in two steps, idling after each, so the screen handles each text
        // change in turn.
        edit.setText("z");
        idle();
        edit.setText("zor");
        idle();

        RecyclerView results = search.findViewById(R.id.recycler);
        assertTrue(texts(results).toString(), texts(results).contains("Zora"));
        // Clicking the first row assumes the searched member's row is at the top.
        results.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(zora, opened.getLongExtra("bundle_member_id", 0));

        // The keyword is recorded off the main thread while the profile opens; the user comes back later.
        for (int i = 0; i < 100 && !String.valueOf(SearchHistoryManager.INSTANCE.getHistory()).contains("zor"); i++) {
            // Polls at most 100 times 50 ms, five seconds of real time; String.valueOf turns a
            // null history into the text null, which never contains the keyword.
            Thread.sleep(50);
        }
        // Emptying the search box is what brings the history view back.
        edit.setText("");
        idle();
        View history = search.findViewById(R.id.history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(texts(history).toString(), texts(history).contains("zor"));
    }

    @Test
    public void followingAFoundMemberRedrawsTheirRow() throws Exception {
        StartApp.launch();
        long yuri = StartApp.logIn("81232011", "Yuri").mid;
        StartApp.logIn("81232012", "Alice");
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        idle();
        EditText edit = search.findViewById(R.id.edit);
        edit.setText("y");
        idle();
        edit.setText("yuri");
        idle();
        RecyclerView results = search.findViewById(R.id.recycler);
        View row = results.getChildAt(0);
        // The row starts with the follow label, so the member is not yet followed.
        assertTrue(texts(row).contains(search.getString(R.string.member_follow)));

        row.findViewById(R.id.follow).performClick();
        idle();

        assertTrue(texts(results.getChildAt(0)).toString(),
                texts(results.getChildAt(0)).contains(search.getString(R.string.member_following)));
        AtomicReference<Object> got = new AtomicReference<>();
        // Either the result or the error lands in got, and waitFor returns it; the cast fails if
        // an error came back.
        MemberApi.getMemberDetail(yuri).subscribe(got::set, got::set);
        // The fan count is 1 because the member logged in last, who did the search, now follows
        // the found member.
        assertEquals(1, ((MemberDetailJson) StartApp.waitFor(got)).memberInfoBean.fansCount);
    }
}
