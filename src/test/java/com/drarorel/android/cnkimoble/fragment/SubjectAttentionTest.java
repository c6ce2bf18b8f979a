/*
 * Tests the subject pages of the attention tab. A followed code I138 must appear as "Computer
 * Software and Applications" on page 1. The add screen's record counts, its hot-subject search,
 * and a follow/unfollow round trip through the server are checked. A guest's unfollow must last
 * when the result screen is rebuilt from the same intent. After a guest moves between pages 1 and
 * 2 and then logs in, page 1 must list a subject the account followed from another client.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Activity_Subject_Inner_Search;
import com.drarorel.android.cnkimoble.activity.SearchResult_Attention;
import com.drarorel.android.cnkimoble.activity.SubjectAddActivity;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed subject categories are listed under all literature. */
@RunWith(RobolectricTestRunner.class)
public class SubjectAttentionTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/zjcls/add", "code", "I138");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 1);
        waitUntil("followed item", () -> showsText(root(main), "Computer Software and Applications"));
    }

    /** Add side: "+" on the all-literature page, a subject, its follow button; a second tap unfollows. */
    @Test
    public void followAndUnfollowFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        SubjectAddActivity add = openAdd(main, 1, 0, SubjectAddActivity.class);
        ListView list = (ListView) add.findViewById(R.id.listview);
        // Rows exist once the count is positive, and the first child row is then read, so the
        // count check expects Mathematics at the top of the list.
        waitUntil("subjects", () -> list.getAdapter().getCount() > 0);
        // counts come from the records: Mathematics has three
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.total_num)).getText().toString());
        // the search screen lists the hot subjects with their counts (Basic Sciences: the same three)
        add.findViewById(R.id.search).performClick();
        Activity_Subject_Inner_Search hot = startNext(add, Activity_Subject_Inner_Search.class);
        waitUntil("hot subjects", () -> showsText(root(hot), "(3)"));
        // The click is on the add screen's own list again. Its key_code extra is peeked before
        // startNext takes the intent, so the server's list can be checked for that code.
        list.performItemClick(null, 0, 0);
        String code = shadowOf(add).peekNextStartedActivity().getStringExtra("key_code");
        SearchResult_Attention result = startNext(add, SearchResult_Attention.class);
        TextView button = (TextView) result.findViewById(R.id.tv_add_attention_search_attention);
        waitUntil("follow button", () -> button.isShown() && button.getText().toString().equals(result.getString(R.string.order)));
        waitForRequests();
        button.performClick();
        // The follow is confirmed in the server's stored list, not only by the button's new text.
        waitUntil("server holds the subject", () -> held("/zjcls/gets").contains(code));
        waitUntil("unfollow offered", () -> button.getText().toString().equals(result.getString(R.string.no_order)));
        button.performClick();
        waitUntil("server dropped the subject", () -> !held("/zjcls/gets").contains(code));
    }

    /** A guest unfollows a subject added from the fast-news page; opened again, it stays unfollowed. */
    @Test
    public void guestUnfollowFromTheFastNewsPageLasts() {
        MainActivity main = startMainBound();
        main.findViewById(R.id.tab_attention_layout).performClick();
        SubjectAddActivity add = openAdd(main, 0, 0, SubjectAddActivity.class);
        ListView list = (ListView) add.findViewById(R.id.listview);
        waitUntil("subjects", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The intent is kept so the same result screen can be rebuilt after finish, showing
        // whether the unfollow was stored.
        Intent open = shadowOf(add).peekNextStartedActivity();
        SearchResult_Attention result = startNext(add, SearchResult_Attention.class);
        TextView button = (TextView) result.findViewById(R.id.tv_add_attention_search_attention);
        waitUntil("follow button", () -> button.getText().toString().equals(result.getString(R.string.order)));
        button.performClick();
        // The text is asserted right after each tap, with no wait, so the guest's toggle must take
        // effect at once.
        assertEquals(result.getString(R.string.no_order), button.getText().toString());
        button.performClick();
        assertEquals(result.getString(R.string.order), button.getText().toString());
        result.finish();

        SearchResult_Attention again = show(open, SearchResult_Attention.class);
        TextView button2 = (TextView) again.findViewById(R.id.tv_add_attention_search_attention);
        // The follow offer (order) on the rebuilt screen means the unfollow lasted; no_order would
        // mean the earlier follow came back.
        assertEquals(again.getString(R.string.order), button2.getText().toString());
    }

    /** A guest swipes to the journal page and back, then logs in: the page lists the account's subjects. */
    @Test
    public void pageShownAgainListsTheFollowedSubjectsAfterLogin() throws Exception {
        // the demo user follows a subject on another device
        JSONObject login = new JSONObject().put("username", "demo").put("clientid", "other")
                .put("password", MyCnkiAccount.Encrypt("demo1234", MyCnkiAccount.ENCRYPT_KEY));
        // The other client's login posts the username, clientid "other" and the password encrypted
        // with MyCnkiAccount's key. The usertoken from the reply then authorizes adding I138 for
        // that account.
        String token = ((JSONObject) SyncUtility.httpPost1(ServerAddr.login, login.toString()).nextValue())
                .getString("usertoken");
        SyncUtility.httpPost("/zjcls/add", new JSONObject().put("usertoken", token).put("code", "I138")
                .toString()).nextValue();
        MainActivity main = startMainBound();
        main.findViewById(R.id.tab_attention_layout).performClick();
        // The page is shown, left and shown again as a guest, so it is already built when the
        // login happens and must then list I138 on its own.
        showPage(main, 1);
        showPage(main, 2);
        showPage(main, 1);
        logIn();
        waitUntil("followed subject", () -> showsText(root(main), "Computer Software and Applications"));
    }
}
