/*
 * Follows a foreign record to its source journal and checks the journal screen: the latest
 * volume's articles, picking another volume and issue from a popup, opening an article, and
 * subscribing as a guest. The static helpers find views by their exact text and count list rows
 * net of header and footer views; JournalIssueDownloadTest reuses rows. The main test runs one
 * long path in which each step acts on the screen the previous step left.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** A foreign record's source journal, its volumes and issues, articles, subscribing. */
@RunWith(RobolectricTestRunner.class)
public class ForeignJournalTest extends AppTest {

    /** Taps the view that shows exactly this text (or its nearest ancestor that listens). */
    static void tapText(View root, String text) {
        // Starts from the matching text view and climbs parents until one has a click listener, so
        // tapping a label inside a clickable row taps the row.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first, children in index order, so the first match in that order wins; it
     * returns null when nothing in the subtree shows exactly the text.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts data rows only. For example, an adapter of 3 entries with one header and one footer
     * gives 1. A list with no adapter yet counts as 0, so waits on a count work before the list is
     * filled.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The row is zero-based among data rows; adding the header count skips the headers before the
     * list is asked for the item.
     */
    static String title(ListView list, int row) {
        return ((Journal_ListBean) list.getItemAtPosition(list.getHeaderViewsCount() + row)).Title;
    }

    @Test
    public void journalShowsLatestIssueOtherIssuesArticlesAndGuestSubscribes() {
        MainActivity main = startMain();
        // Opens the foreign record by id and type through CheckLiteratureType, which is expected
        // to start ForeignDetailActivity.
        CheckLiteratureType.checkType(main, "WWWX0001", "XSKB_WWWX");
        ForeignDetailActivity record = startNext(main, ForeignDetailActivity.class);
        waitUntil("record", () -> showsText(record.getWindow().getDecorView(), "Deep learning for example text classification"));

        record.findViewById(R.id.detail).performClick();
        JournalForgienActivity journal = startNext(record, JournalForgienActivity.class);
        ListView articles = journal.findViewById(R.id.listview3);
        // The latest issue, in volume 34, has exactly one article.
        waitUntil("latest issue's articles", () -> rows(articles) == 1);
        assertEquals("Example Journal of Computing", ((TextView) journal.findViewById(R.id.tv_name_journal)).getText().toString());
        assertEquals("34", ((TextView) journal.findViewById(R.id.tv_vol)).getText().toString());
        assertEquals("Example graph coloring bounds", title(articles, 0));

        // volume 33, issue 2, from the picker
        journal.findViewById(R.id.ll_yearissue).performClick();
        // The picker is the latest popup window the application shows after ll_yearissue is
        // tapped.
        View picker = shadowOf(journal.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil("volumes", () -> find(picker, "33") != null);
        tapText(picker, "33");
        // issues of volume 33, latest first
        ((android.widget.GridView) picker.findViewById(R.id.pw_gridview)).performItemClick(null, 0, 0);
        waitUntil("issue 33/2", () -> rows(articles) == 1 && title(articles, 0).startsWith("Consistency"));
        assertEquals("33", ((TextView) journal.findViewById(R.id.tv_vol)).getText().toString());

        articles.performItemClick(null, articles.getHeaderViewsCount(), 0);
        ForeignDetailActivity article = startNext(journal, ForeignDetailActivity.class);
        // The article's id reaches the detail screen as the id extra.
        assertEquals("WWWX0002", article.getIntent().getStringExtra("id"));

        journal.findViewById(R.id.tv_attention_journal).performClick();
        // The subscription is stored without any login in this test, under the journal's id W0001
        // rather than the record's id WWWX0001.
        assertTrue(SearchRecordUtil.getAttentionList(journal, "pager").toString().contains("W0001"));
        assertEquals(journal.getString(R.string.no_order),
                ((TextView) journal.findViewById(R.id.tv_attention_journal)).getText().toString());
    }
}
