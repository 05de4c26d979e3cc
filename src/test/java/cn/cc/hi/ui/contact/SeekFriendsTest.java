/*
 * Drives the find-friends screen against a fake address book and the test server. The fake is
 * registered under the contacts authority, and the read-contacts permission is granted so the
 * screen can query it. One test reaches the screen from the follows list and invites a contact by
 * SMS. The other checks that the book is uploaded and that a contact who is also a member gets a
 * follow button. texts walks the visible view tree in order, and row finds a list row by its text.
 */
package cn.cc.hi.ui.contact;

import static cn.cc.hi.StartApp.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.QueryProvider;
import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SeekFriendsTest {

    /** The phone's address book, as the contacts provider answers the app's phone query. */
    public static class AddressBook extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same two rows, whatever the selection. MatrixCursor.addRow
            // throws unless a row has as many values as the projection has columns, so the app's
            // query must ask for exactly two columns, name first and number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Erin", "+62 811 0001"});
            cursor.addRow(new Object[]{"Frank", "0812 0002"});
            return cursor;
        }
    }

    @Test
    public void findFriendsFromTheFollowsListListsTheContactsUnderTheirInitialsAndInvitesOneBySms() throws Exception {
        StartApp.launch();
        long mid = StartApp.logIn("81260001", "Gina").mid;
        // Registers the fake under the contacts authority so the app's contact queries reach it.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent followsIntent = new Intent(RuntimeEnvironment.getApplication(), UserFollowsActivity.class)
                .putExtra("bundle_mid", mid);
        Activity follows = Robolectric.buildActivity(UserFollowsActivity.class, followsIntent).setup().get();
        idle();
        ViewGroup navBar = follows.findViewById(R.id.nav_bar);
        // The last child of the nav bar is taken as the entry that leads to finding friends.
        View more = navBar.getChildAt(navBar.getChildCount() - 1);
        assertTrue(more.isShown());
        more.performClick();
        Intent next = Shadows.shadowOf(follows).getNextStartedActivity();
        assertEquals(SeekFriendsActivity.class.getName(), next.getComponent().getClassName());

        Activity seek = Robolectric.buildActivity(SeekFriendsActivity.class, next).setup().get();
        idle();

        List<String> shown = texts(seek.findViewById(R.id.recycler));
        // Headers and names are compared by position in the flattened text list, so each initial's
        // header must come before its contact and after the previous group.
        assertTrue(shown.toString(), shown.indexOf("E") < shown.indexOf("Erin"));
        assertTrue(shown.toString(), shown.indexOf("Erin") < shown.indexOf("F"));
        assertTrue(shown.toString(), shown.indexOf("F") < shown.indexOf("Frank"));
        View erin = row(seek.findViewById(R.id.recycler), "Erin");
        View invite = erin.findViewById(R.id.invite);
        assertTrue(invite.isShown());
        invite.performClick();
        Intent sms = Shadows.shadowOf(seek).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The book's number reaches the SMS intent with its plus sign and spaces gone: "+62 811
        // 0001" becomes "628110001".
        assertEquals("smsto:628110001", sms.getDataString());
    }

    @Test
    public void theAddressBookReachesTheServerAndAContactWhoIsAMemberOffersFollow() throws Exception {
        StartApp.launch();
        // This member's phone, "08120002", equals the second book entry's "0812 0002" once the
        // space is removed, the same form the uploaded list below holds.
        StartApp.logIn("08120002", "Frank");
        long gina = StartApp.logIn("81260002", "Gina").mid;
        // The day's first sync (an earlier test of this run may have synced).
        AppPrefs.getCommonPrefs().edit().remove("pref_last_upload_time").apply();
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Activity seek = Robolectric.buildActivity(SeekFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeekFriendsActivity.class)).setup().get();
        idle();
        idle();

        assertTrue(row(seek.findViewById(R.id.recycler), "Frank").findViewById(R.id.follow).isShown());
        assertTrue(row(seek.findViewById(R.id.recycler), "Erin").findViewById(R.id.invite).isShown());
        // The server is expected to hold the book as name and normalised number pairs, in book
        // order.
        assertEquals(Arrays.asList("Erin 628110001", "Frank 08120002"), StartApp.server.contacts(gina));
    }

    /**
     * Only children the RecyclerView currently has laid out are searched, so a row out of view is
     * reported as missing with an AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Collects non-empty texts depth-first in child order; a hidden view is skipped with its whole
     * subtree, since isShown also checks every ancestor.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
