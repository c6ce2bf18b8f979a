package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: today's new literature of the followed fast-news categories. */
@RunWith(RobolectricTestRunner.class)
public class FastNewsTest extends AttentionTestBase {

    @Test
    public void followedCategoryShowsItsNewLiterature() {
        MainActivity main = startMainBound();
        logIn();
        AtomicBoolean added = new AtomicBoolean();
        MyLibraryAttentionRequestUtil.addFastNewsAttentioned("I138", new MyLibraryAttentionRequestUtil.XCommonCallback() {
            public void onSucc(String response) {
                added.set(true);
            }

            public void onFail(String msg) {
            }
        });
        waitUntil("follow", added::get);
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        waitUntil("category tab", () -> showsText(root(main), "Computer Software and Applications"));
        waitUntil("new literature", () -> showsText(root(main), "移动应用中的推荐算法示例"));
    }
}
