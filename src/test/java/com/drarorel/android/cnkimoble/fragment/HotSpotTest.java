package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Hot_Topic_Activity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed hot topics are listed on the hot page. */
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
        // the topic's search lists this year's records (the seed's newest are of this year)
        ((ListView) main.findViewById(R.id.listview_hot_spot)).performItemClick(null, 0, 0);
        SeniorSearchResultActivity result = show(waitStarted(SeniorSearchResultActivity.class), SeniorSearchResultActivity.class);
        waitUntil("records of the topic", () -> showsText(root(result), "大语言模型推理效率示例评测"));
    }

    /** Add side: "+" then hot topics, the field Medicine and Health Sciences, a topic's subscribe button. */
    @Test
    public void subscribeFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        Hot_Topic_Activity add = openAdd(main, 7, 4, Hot_Topic_Activity.class);
        JournalAttentionTest.tapRow((RecyclerView) add.findViewById(R.id.subscribe_subject), "Medicine and Health Sciences");
        RecyclerView list = (RecyclerView) add.findViewById(R.id.subscribe_third);
        waitUntil("hot topics of the field", () -> showsText(list, "慢性胃炎"));
        waitForRequests(); // the screen asks whether each topic is subscribed
        shown(list, R.id.hot_subscribe_btn).performClick();
        waitUntil("server holds the topic", () -> held("/hotspot/myhotspot").contains("H002"));
        waitUntil("shown as subscribed", () -> shown(list, R.id.hot_subscribe_btn).isSelected());
    }

    /** A guest subscribes to a topic on the add screen, then taps again to cancel: the hot page drops it. */
    @Test
    public void guestSubscribesAndCancelsFromTheAddScreen() {
        MainActivity main = startMainBound();
        main.findViewById(R.id.tab_attention_layout).performClick();
        Hot_Topic_Activity add = openAdd(main, 7, 4, Hot_Topic_Activity.class);
        JournalAttentionTest.tapRow((RecyclerView) add.findViewById(R.id.subscribe_subject), "Medicine and Health Sciences");
        RecyclerView list = (RecyclerView) add.findViewById(R.id.subscribe_third);
        waitUntil("hot topics of the field", () -> showsText(list, "慢性胃炎"));
        shown(list, R.id.hot_subscribe_btn).performClick();
        waitUntil("listed on the hot page", () -> showsText(root(main), "慢性胃炎"));
        shown(list, R.id.hot_subscribe_btn).performClick();
        waitUntil("shown as not subscribed", () -> !shown(list, R.id.hot_subscribe_btn).isSelected());
        waitUntil("gone from the hot page", () -> !showsText(root(main), "慢性胃炎"));
    }
}
