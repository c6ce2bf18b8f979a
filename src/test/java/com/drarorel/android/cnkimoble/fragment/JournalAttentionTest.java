package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import android.support.v7.widget.RecyclerView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.JournalAttentionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscribed journals are listed on the journal page. */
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

    /** Add side: "+" then journals, the category Mathematics, a journal's subscribe button, again to cancel. */
    @Test
    public void subscribeAndCancelFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        JournalAttentionActivity add = openAdd(main, 2, 1, JournalAttentionActivity.class);
        tapRow((RecyclerView) add.findViewById(R.id.subscribe_second), "Mathematics");
        RecyclerView list = (RecyclerView) add.findViewById(R.id.subscribe_third);
        waitUntil("journals of the category", () -> showsText(list, "基础数学示例通讯"));
        waitForRequests(); // the screen asks whether each journal is subscribed
        shown(list, R.id.subscribe_journal_cell_btn).performClick();
        waitUntil("server holds the journal", () -> held("/publication/getattentions").contains("JCSX"));
        waitUntil("shown as subscribed", () -> shown(list, R.id.subscribe_journal_cell_btn).isSelected());
        shown(list, R.id.subscribe_journal_cell_btn).performClick();
        waitUntil("server dropped the journal", () -> !held("/publication/getattentions").contains("JCSX"));
    }

    /** Taps the row of a category list that shows the text, as a person picks a category. */
    static void tapRow(RecyclerView list, String text) {
        waitUntil("row " + text, () -> showsText(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }
}
