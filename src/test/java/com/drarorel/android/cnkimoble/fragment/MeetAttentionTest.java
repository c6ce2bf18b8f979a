/*
 * Tests the meeting page (index 3) of the attention tab from both sides. A category followed
 * through the server's add endpoint must show its meeting notice on that page. On the add screen,
 * one tap on a category tag follows it on the server, and a second tap unfollows it. The second
 * tap goes to the tag looked up again by name, not to the first view.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import com.drarorel.android.cnkimoble.activity.MeetAttentionActivity;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A followed conference category shows its meeting notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for the list row below the header
public class MeetAttentionTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/meeting/add", "sortcode", "I138");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 3);
        waitUntil("followed item", () -> showsText(root(main), "2025示例软件工程研讨会"));
    }

    /** Add side: the meeting page's add screen (started with no extras), a category tag; tapping it again unfollows. */
    @Test
    public void followAndUnfollowFromTheAddScreen() {
        openAttentionTab();
        MeetAttentionActivity add = Robolectric.buildActivity(MeetAttentionActivity.class).setup().get();
        // The tag's text comes from the app's own category data (the first entry of getData1 for
        // "1"), so no category name is written into the test.
        DataBean category = AttentionDBUtils.getData1(add, "1").get(0);
        waitUntil("category tag", () -> tag(add, category.getName()) != null);
        // Outstanding requests are let finish first, so the tap acts on the screen's settled
        // follow state.
        waitForRequests();
        android.view.View unfollowed = tag(add, category.getName());
        unfollowed.performClick();
        waitUntil("server holds the category", () -> held("/meeting/gets").contains(category.getCode()));
        // The tapped view is detached once its tag moves to the followed group. That is why the
        // next line looks the tag up by name again instead of reusing this view.
        waitUntil("tag moved to the followed ones", () -> unfollowed.getParent() == null);
        tag(add, category.getName()).performClick();
        waitUntil("server dropped the category", () -> !held("/meeting/gets").contains(category.getCode()));
    }

    /**
     * Returns the first view under the activity's root whose text matches name, or null if none,
     * which lets the wait above keep checking until the tag appears. FIND_VIEWS_WITH_TEXT matches
     * text that contains name, ignoring case.
     */
    private static android.view.View tag(MeetAttentionActivity a, String name) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root(a).findViewsWithText(found, name, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
