package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 40: a followed conference category shows its meeting notices. */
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
}
