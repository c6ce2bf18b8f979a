package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.CrectorAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 43: followed authors are listed on the author page. */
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

    /** Add side: "+" then authors, an author's follow button; a second tap unfollows. */
    @Test
    public void followAndUnfollowFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        CrectorAddActivity add = openAdd(main, 5, 2, CrectorAddActivity.class);
        shown(root(add), R.id.dingzhi).performClick();
        waitUntil("server holds the author", () -> held("/scholar/gets").contains("code"));
        waitUntil("shown as followed", () -> shown(root(add), R.id.dingzhi).isSelected());
        shown(root(add), R.id.dingzhi).performClick();
        waitUntil("server dropped the author", () -> !held("/scholar/gets").contains("code"));
    }
}
