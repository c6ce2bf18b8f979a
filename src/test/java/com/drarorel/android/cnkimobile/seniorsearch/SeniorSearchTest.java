/*
 * Checks advanced search and saving it as a subscription. openAdvanced goes from the main screen's
 * search field to the search screen and then to the advanced screen. fillFirstRow types into
 * condition row 0. The tests run a plain search, a search in reference books chosen from the
 * database spinner's popup, and a search after a fourth row is added. The last test saves a
 * pattern through the name popup and checks both the stored pattern and the return to the main
 * screen.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

/** Advanced search, and saving it as a subscription. */
@RunWith(RobolectricTestRunner.class)
public class SeniorSearchTest extends AppTest {

    /**
     * Each step waits for its started activity through startNext, so the chain fails at the first
     * screen that does not open.
     */
    static SeniorSearchActivity openAdvanced() {
        MainActivity main = startMain();
        main.findViewById(R.id.edit_search_layout).performClick();
        Search_Activity search = startNext(main, Search_Activity.class);
        search.findViewById(R.id.senior_search).performClick();
        return startNext(search, SeniorSearchActivity.class);
    }

    static void fillFirstRow(SeniorSearchActivity senior, String value) {
        // Only child 0 is filled, so any other rows stay empty.
        ViewGroup rows = senior.findViewById(R.id.list_conditions);
        ((EditText) rows.getChildAt(0).findViewById(R.id.search_condition_content)).setText(value);
    }

    @Test
    public void advancedSearchShowsMatchingRecords() {
        SeniorSearchActivity senior = openAdvanced();
        fillFirstRow(senior, "文本分类");
        senior.findViewById(R.id.search_senior_btn_search).performClick();
        SeniorSearchResultActivity result = startNext(senior, SeniorSearchResultActivity.class);
        View root = result.getWindow().getDecorView();
        waitUntil("results", () -> showsText(root, "基于深度学习的文本分类示例研究"));
    }

    @Test
    public void advancedSearchInReferenceBooksShowsEntries() {
        SeniorSearchActivity senior = openAdvanced();
        MySpinner databases = senior.findViewById(R.id.search_type_select_spinner);
        // performClick opens the choices as a popup window, which is then found as the latest
        // popup.
        databases.performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1);
        // indexOf gives the position of the label in the spinner's own text list, or -1 if the
        // label is absent.
        shadowOf(choices).performItemClick(databases.getAlltext().indexOf("工具书"));
        fillFirstRow(senior, "算法");
        senior.findViewById(R.id.search_senior_btn_search).performClick();
        SeniorSearchResultActivity result = startNext(senior, SeniorSearchResultActivity.class);
        View root = result.getWindow().getDecorView();
        waitUntil("entries", () -> showsText(root, "算法") && showsText(root, "解决问题的有限步骤的描述"));
    }

    @Test
    public void aFourthRowStillSearchesAfterSwitchingToReferenceBooks() {
        SeniorSearchActivity senior = openAdvanced();
        // The added row sits at index 3, so the screen starts with three condition rows.
        senior.findViewById(R.id.search_senior_btn_add).performClick();
        ViewGroup rows = senior.findViewById(R.id.list_conditions);
        ((EditText) rows.getChildAt(3).findViewById(R.id.search_condition_content)).setText("算法");
        // reference books offer three fields, so the rebuilt fourth row wraps to the first one
        MySpinner databases = senior.findViewById(R.id.search_type_select_spinner);
        databases.performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1);
        // Switching databases rebuilds the rows, which is where the fourth row wraps.
        shadowOf(choices).performItemClick(databases.getAlltext().indexOf("工具书"));
        senior.findViewById(R.id.search_senior_btn_search).performClick();
        SeniorSearchResultActivity result = startNext(senior, SeniorSearchResultActivity.class);
        View root = result.getWindow().getDecorView();
        waitUntil("entries", () -> showsText(root, "算法") && showsText(root, "解决问题的有限步骤的描述"));
    }

    @Test
    public void guestSavesAdvancedSearchAsSubscription() {
        SeniorSearchActivity senior = openAdvanced();
        fillFirstRow(senior, "图论");
        // The subscribe button opens a popup for the pattern's name.
        senior.findViewById(R.id.search_senior_btn_subsribe).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) window.findViewById(R.id.seniorsearch_pattern_name)).setText("图论订阅");
        window.findViewById(R.id.seniorsearch_pattern_done).performClick();

        // The newly saved pattern is the last entry in the singleton manager's data.
        DownSearchPattern saved = SearchPatternManager.INSTANCE.getSearchPattern();
        DownSearchPattern.SearchPattern last = saved.getData().get(saved.getData().size() - 1);
        assertEquals("图论订阅", last.getFormal());
        // The first value list of the content map holds the typed condition as its first entry.
        assertEquals("图论", last.getContentMap().values().iterator().next().get(0).getSeaval());
        Intent next = shadowOf(senior).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After saving, the main screen is started with figure set to 1.
        assertEquals(1, next.getIntExtra("figure", 0));
    }
}
