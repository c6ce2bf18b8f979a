/*
 * Tests the author page (index 5) of the attention tab. A followed author 张明 with code 000001 must
 * be listed. A long press readies a row's delete icon, and the deletion must reach both the server
 * and the row. After the account is set offline and the page is left and shown again, its cached
 * list must not bring the author back. On the add screen, the dingzhi button follows and then
 * unfollows an author, checked against the server's list.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.CrectorAddActivity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed authors are listed on the author page. */
@RunWith(RobolectricTestRunner.class)
public class WriterTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/scholar/add", "code", "000001", "name", "张明", "contributor", "示例大学", "investigation", "计算机");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 5);
        waitUntil("followed item", () -> showsText(root(main), "张明"));
    }

    /** An author deleted while logged in stays gone when the page later shows its cached list offline. */
    @Test
    public void authorDeletedWhileLoggedInStaysGoneOffline() {
        MainActivity main = openAttentionTab();
        follow("/scholar/add", "code", "000001", "name", "张明", "contributor", "示例大学", "investigation", "计算机");
        showPage(main, 5);
        waitUntil("followed item", () -> showsText(root(main), "张明"));
        // The row is taken two parents above the shown name_tv, and its parent is cast to the
        // ListView, so changing the row layout's nesting breaks this lookup.
        View row = (View) shown(root(main), R.id.name_tv).getParent().getParent();
        ListView list = (ListView) row.getParent();
        // The long-press listener is called directly with position 0, putting the row in the state
        // where its delete icon is tapped next.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        row.findViewById(R.id.iv_delete_item_writer).performClick();
        waitUntil("server dropped the author", () -> !held("/scholar/gets").contains("000001"));
        waitUntil("row gone", () -> !showsText(root(main), "张明"));
        MainActivity.getMyCnkiAccount().setStatus(0); // auto-login without the server: offline
        // Moving to page 4 and back makes the author page show again while offline. The looper is
        // then idled so its load finishes before the assert.
        showPage(main, 4);
        showPage(main, 5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(showsText(root(main), "张明"));
    }

    /** Add side: "+" then authors, an author's follow button; a second tap unfollows. */
    @Test
    public void followAndUnfollowFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        CrectorAddActivity add = openAdd(main, 5, 2, CrectorAddActivity.class);
        waitForRequests();
        shown(root(add), R.id.dingzhi).performClick();
        waitUntil("server holds the author", () -> held("/scholar/gets").contains("code"));
        waitUntil("shown as followed", () -> shown(root(add), R.id.dingzhi).isSelected());
        shown(root(add), R.id.dingzhi).performClick();
        waitUntil("server dropped the author", () -> !held("/scholar/gets").contains("code"));
    }
}
