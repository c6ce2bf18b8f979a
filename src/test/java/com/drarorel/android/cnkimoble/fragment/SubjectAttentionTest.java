package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 38: followed subject categories are listed under all literature. */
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
}
