/*
 * Robolectric tests of keyword search. Search_Activity shows hot words and suggestions while
 * typing, records the history through SearchRecordUtil, and opens Search_ResultActivity. The
 * results screen is tested for re-sorting, the reference-book tab and the year facet. results
 * builds the results screen straight from the extras Search_Activity sends, on a chosen database
 * tab. firstTitle skips the list's header views so that it reads the first data row.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

/** Keyword search from the Home search box, and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void keywordSearchShowsHotWordsStoresHistoryAndOpensResults() {
        MainActivity main = startMain();
        main.findViewById(R.id.edit_search_layout).performClick();
        Search_Activity search = startNext(main, Search_Activity.class);
        View root = search.getWindow().getDecorView();
        // A hot word from the server showing means the search screen has loaded.
        waitUntil("hot words", () -> showsText(root, "中药复方"));

        ((EditText) search.findViewById(R.id.edit_search)).setText("文本");
        // Typing the prefix "文本" must bring up the suggestion "文本分类".
        waitUntil("suggestions while typing", () -> showsText(root, "文本分类"));
        ((EditText) search.findViewById(R.id.edit_search)).setText("文本分类");
        search.findViewById(R.id.search).performClick();
        // After the search, the term just searched is entry 0 of the stored history.
        assertEquals("文本分类", SearchRecordUtil.getRecord(search).get(0));

        // The search tap starts the results screen.
        Search_ResultActivity result = startNext(search, Search_ResultActivity.class);
        View list = result.getWindow().getDecorView();
        waitUntil("results", () -> showsText(list, "基于深度学习的文本分类示例研究"));

        // emptying the result screen's box lays the history over the results
        ((EditText) result.findViewById(R.id.edit_search)).setText("");
        ViewGroup over = result.findViewById(R.id.rl_relative_view);
        // Emptying the box adds a second child over the results: the history overlay at index 1.
        assertEquals(2, over.getChildCount());
        // The overlay lists the term searched before.
        waitUntil("history overlay", () -> showsText(over.getChildAt(1), "文本分类"));
    }

    @Test
    public void aTermWithAHyphenIsKeptWholeInTheHistory() {
        MainActivity main = startMain();
        main.findViewById(R.id.edit_search_layout).performClick();
        Search_Activity search = startNext(main, Search_Activity.class);
        // Searches the same hyphenated term twice.
        for (int i = 0; i < 2; i++) {
            ((EditText) search.findViewById(R.id.edit_search)).setText("COVID-19");
            search.findViewById(R.id.search).performClick();
        }
        // The history holds exactly one entry, the whole "COVID-19". The term is neither split at
        // the hyphen nor recorded twice.
        assertEquals(java.util.Arrays.asList("COVID-19"), SearchRecordUtil.getRecord(search));
    }

    /** Search_ResultActivity as Search_Activity starts it, on the given database tab (0: literature). */
    static Search_ResultActivity results(String term, int index) {
        // Starts the main screen first, so the application is running before the results screen is
        // built.
        startMain();
        // Searches the "Title" field. index picks the database tab, and classifyIndex 0 picks the
        // first field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_ResultActivity.class)
                .putExtra("search", term).putExtra("classify", "Title").putExtra("index", index)
                .putExtra("classifyIndex", 0);
        return Robolectric.buildActivity(Search_ResultActivity.class, intent).setup().get();
    }

    static String firstTitle(ListView list) {
        // Position getHeaderViewsCount() is the first data row, because the list's header views
        // take the positions before it.
        return ((SearchResultBean) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle();
    }

    @Test
    public void orderStripResortsResultsByCitations() {
        Search_ResultActivity result = results("示例", 0);
        ListView list = result.findViewById(R.id.listview_search_result);
        // The list counts more items than its headers once results have arrived.
        waitUntil("results", () -> list.getCount() > list.getHeaderViewsCount());
        // The first title under the default order.
        assertEquals("中医药进校园活动示例开展", firstTitle(list));
        View order = result.findViewById(R.id.search_order);
        // The order strip has a width and ends at or before the filter's left edge, so the two
        // don't overlap.
        waitUntil("order strip clear of the filter", () -> order.getWidth() > 0
                && order.getRight() <= result.findViewById(R.id.layout_search_filter).getLeft());

        result.findViewById(R.id.search_order).performClick();
        // The order choices sit in the latest PopupWindow's order_listview.
        ListView orders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.order_listview);
        // Item 1 is the citations order.
        shadowOf(orders).performItemClick(1);
        // Under that order, a different record comes first.
        waitUntil("results by citations", () -> "云原生应用的弹性伸缩示例方法".equals(firstTitle(list)));
    }

    @Test
    public void referenceBookTabListsItsFirstPage() {
        // Tab 9 is the reference-book database, CRFD.
        Search_ResultActivity result = results("算法", 9); // 工具书 (CRFD)
        ListView list = result.findViewById(R.id.listview_search_result);
        waitUntil("entries", () -> ForeignJournalTest.rows(list) > 0);
        // Reference-book rows carry their headword in getItemTitle, which here must match the
        // search term.
        assertEquals("算法", ((SearchResultBean) list.getItemAtPosition(list.getHeaderViewsCount())).getItemTitle());
    }

    /** The year facet lists the years by name (the seed's newest records are of this year) and filters by one. */
    @Test
    public void yearFacetFiltersTheResults() {
        Search_ResultActivity result = results("示例", 0);
        ListView list = result.findViewById(R.id.listview_search_result);
        waitUntil("results", () -> list.getCount() > list.getHeaderViewsCount());
        result.findViewById(R.id.other_year).performClick();
        ListView years = result.findViewById(R.id.right_list);
        // Items beyond the footer views mean the year facet has loaded.
        waitUntil("years", () -> years.getCount() > years.getFooterViewsCount());
        // The seeded newest records are dated this year, so the expected facet name is taken from
        // the clock.
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(thisYear, ((FilterBean) years.getItemAtPosition(0)).getName());
        // The seed has five matching records in this year.
        assertEquals("5", ((FilterBean) years.getItemAtPosition(0)).getNum());
        years.performItemClick(null, 0, 0);
        // Choosing the year in the facet list has no effect until sure is tapped.
        result.findViewById(R.id.sure).performClick();
        // Exactly five rows remain after the filter.
        waitUntil("results of the year", () -> ForeignJournalTest.rows(list) == 5);
        // Each remaining row's date begins with the four-digit year.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 5; i++)
            assertEquals(thisYear, ((SearchResultBean) list.getItemAtPosition(i)).getDate().substring(0, 4));
    }
}
