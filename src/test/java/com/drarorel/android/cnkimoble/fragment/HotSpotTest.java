package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: followed hot topics are listed on the hot page. */
@RunWith(RobolectricTestRunner.class)
public class HotSpotTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/hotspot/add", "spotid", "H001");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 7);
        waitUntil("followed item", () -> showsText(root(main), "深度学习"));
    }
}
