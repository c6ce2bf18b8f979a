package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 41: a followed project category shows its funding projects open for application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for the list row below the header
public class ProjectAttentionTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/project/add", "sortcode", "I139");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 4);
        waitUntil("followed item", () -> showsText(root(main), "示例青年科学基金项目申报"));
    }
}
