package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: saved search subscriptions are listed on the theme page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/seaformal/add", "formal", "我的深度学习检索", "content", "{\"CJFD\":[{\"typeen\":\"KeyWords\",\"seaval\":\"深度学习\",\"searlation\":\"and\"}]}");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 6);
        waitUntil("followed item", () -> showsText(root(main), "我的深度学习检索"));
    }
}
