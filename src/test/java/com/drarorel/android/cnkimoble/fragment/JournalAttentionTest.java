package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: subscribed journals are listed on the journal page. */
@RunWith(RobolectricTestRunner.class)
public class JournalAttentionTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/publication/addattention", "ationid", "JSKX", "title", "计算科学示例学报", "author", "示例大学计算机学院", "type", "1");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 2);
        waitUntil("followed item", () -> showsText(root(main), "计算科学示例学报"));
    }
}
