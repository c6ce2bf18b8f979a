/*
 * Tests the theme page (index 6) of the attention tab. A saved search, posted with a name and JSON
 * content holding one CJFD keyword condition, must be listed by name. Tapping it opens
 * SeniorSearchResultActivity with a matching record. The menu opened from a row's more icon then
 * edits the name and search text, checked on the server and on the page, and finally deletes the
 * entry.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ThemeReviseActivity;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved search subscriptions are listed on the theme page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        // The content maps a database code to its list of conditions, here one: field KeyWords,
        // value 深度学习, joined with "and".
        follow("/seaformal/add", "formal", "我的深度学习检索", "content", "{\"CJFD\":[{\"typeen\":\"KeyWords\",\"seaval\":\"深度学习\",\"searlation\":\"and\"}]}");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 6);
        waitUntil("followed item", () -> showsText(root(main), "我的深度学习检索"));
        // its search lists this year's records (the seed's newest are of this year)
        ((ListView) main.findViewById(R.id.search_pattern_recyclerview)).performItemClick(null, 0, 0);
        SeniorSearchResultActivity result = show(waitStarted(SeniorSearchResultActivity.class), SeniorSearchResultActivity.class);
        waitUntil("records of the search", () -> showsText(root(result), "大语言模型推理效率示例评测"));
    }

    /** A saved search's menu: modify (name and search text) is stored; delete drops it. */
    @Test
    public void editAndDeleteFromTheThemePage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/seaformal/add", "formal", "我的深度学习检索", "content", "{\"CJFD\":[{\"typeen\":\"KeyWords\",\"seaval\":\"深度学习\",\"searlation\":\"and\"}]}");
        main.findViewById(R.id.tab_attention_layout).performClick();
        showPage(main, 6);
        waitUntil("saved search", () -> showsText(root(main), "我的深度学习检索"));
        // Index 2 selects modify (0 delete, 1 detail, 2 modify), which opens ThemeReviseActivity.
        menu(main, 2);
        ThemeReviseActivity revise = startNext(main, ThemeReviseActivity.class);
        ((EditText) revise.findViewById(R.id.seniorsearch_pattern_edit)).setText("神经网络检索");
        ((EditText) shown(root(revise), R.id.search_condition_content)).setText("神经网络");
        revise.findViewById(R.id.search_senior_btn_ok).performClick();
        // The old name also contains 深度学习, so its absence means the old name and the old search
        // text were both replaced.
        waitUntil("server holds the edit", () -> held("/seaformal/gets").contains("神经网络检索")
                && !held("/seaformal/gets").contains("深度学习"));
        waitUntil("edit listed", () -> showsText(root(main), "神经网络检索"));
        // Index 0 is delete.
        menu(main, 0);
        waitUntil("server dropped it", () -> !held("/seaformal/gets").contains("神经网络检索"));
    }

    /** The row's "more" icon, then item `item` of its menu (delete, detail, modify). */
    private static void menu(MainActivity main, int item) {
        // Taps the first shown more icon, then takes the GridView from the latest popup window
        // Robolectric recorded and clicks the entry at position item, passing item as its id too.
        shown(root(main), R.id.searchpattern_more).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.searchpattern_menu);
        grid.performItemClick(null, item, item);
    }
}
