/*
 * Checks fast-news follows on the Attention tab, running the app under Robolectric against a live
 * test server. The logged-in test follows a category through the request utility and waits for its
 * success callback. It then opens the Attention tab and waits for the category name and a seeded
 * literature title. Finally it unfollows, posts a sticky event and expects the empty-state prompt.
 * The guest test instead writes the follow into device storage and expects the same title. Helpers
 * such as startMainBound, logIn, waitUntil, showsText and root come from AttentionTestBase.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's new literature of the followed fast-news categories. */
@RunWith(RobolectricTestRunner.class)
public class FastNewsTest extends AttentionTestBase {

    @Test
    public void followedCategoryShowsItsNewLiteratureUntilUnfollowed() {
        MainActivity main = startMainBound();
        logIn();
        // An AtomicBoolean is used because a local captured by the anonymous callback must be
        // effectively final, so only its contents can change; waitUntil polls it through
        // added::get.
        AtomicBoolean added = new AtomicBoolean();
        MyLibraryAttentionRequestUtil.addFastNewsAttentioned("I138", new MyLibraryAttentionRequestUtil.XCommonCallback() {
            public void onSucc(String response) {
                added.set(true);
            }

            // onFail leaves the flag false, so a refused follow surfaces as the wait below never
            // succeeding rather than as an assertion here.
            public void onFail(String msg) {
            }
        });
        waitUntil("follow", added::get);
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        waitUntil("category tab", () -> showsText(root(main), "Computer Software and Applications"));
        waitUntil("new literature", () -> showsText(root(main), "大语言模型推理效率示例评测"));
        // The foreign-search switch must be visible once a category is shown, and its label must
        // equal the localized text_foreign string.
        TextView foreign = main.findViewById(R.id.attention_en_search);
        assertTrue(foreign.isShown());
        assertEquals(main.getString(R.string.text_foreign), foreign.getText().toString());

        AtomicBoolean cancelled = new AtomicBoolean();
        MyLibraryAttentionRequestUtil.cancleFastNewsAttentioned("I138", new MyLibraryAttentionRequestUtil.XCommonCallback() {
            public void onSucc(String response) {
                cancelled.set(true);
            }

            public void onFail(String msg) {
            }
        });
        waitUntil("unfollow", cancelled::get);
        // The sticky event is posted only after the server confirms the unfollow, so a reload of
        // the Attention views reads the list without the category.
        EventBus.getDefault().postSticky(new FastNewsAttentionEvent());
        waitUntil("add prompt", () -> showsText(root(main), "暂无内容，点击添加"));
    }

    /** A guest's follows are kept on the device (as SearchResult_Attention stores them) and shown without the server list. */
    @Test
    public void guestSeesLocallyFollowedCategory() {
        MainActivity main = startMainBound();
        // No logIn call here, so the only source of the follow is the locally stored fastnews_code
        // entry.
        SearchRecordUtil.putAttention(main, "fastnews_code", "I138");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        waitUntil("new literature", () -> showsText(root(main), "大语言模型推理效率示例评测"));
    }
}
