/*
 * Opens JournalListActivity directly with the extras a scanned issue code supplies, for journal
 * JSKX in the previous calendar year. The first test loads issue 01, pays for the whole issue in
 * the pay dialog, and waits for the issue in the library and for the add_to_library dialog. A
 * second tap must then give text_download_repeat instead of another download. The second test asks
 * for issue 03, which has no articles, and expects the nodata toast, an empty list and no visible
 * loading view.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;

/** A whole journal issue (as a scanned issue code opens it) is paid for and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class JournalIssueDownloadTest extends AppTest {
    @Test
    public void issueIsPaidForThenAddedToTheLibraryOnce() {
        MainActivity main = RecordDetailTest.loggedInMain();
        // the seed's dates are shifted so that its newest issue is of this year; this one is a year older
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
        // dbcode, year, issue, titlepy and id together select the issue; id JSKX is also the key
        // the library lookup uses below.
        Intent intent = new Intent(main, JournalListActivity.class).putExtra("dbcode", "CJFD").putExtra("year", year)
                .putExtra("type", "journalinfo").putExtra("issue", "01").putExtra("titlepy", "JSKX").putExtra("id", "JSKX");
        JournalListActivity issue = Robolectric.buildActivity(JournalListActivity.class, intent).setup().get();
        ListView contents = issue.findViewById(R.id.listview_journal_list);
        // Issue 01 has two articles; rows leaves header and footer views out of the count.
        waitUntil("issue contents", () -> ForeignJournalTest.rows(contents) == 2);
        assertEquals("计算科学示例学报", ((TextView) issue.findViewById(R.id.tv_name_journal_list)).getText().toString());

        issue.findViewById(R.id.tv_download_journal_list).performClick();
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fee) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The whole issue costs 6.00, and fee_msg2 must again mention 10.00.
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.fee)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.fee_msg2)).getText().toString().contains("10.00"));
        pay.findViewById(R.id.dialog_sure).performClick();
        waitUntil("issue in the library", () -> MyFavorites.GetBooksManager().lookupBookByInstance("JSKX") != null);
        // Both conditions are awaited, because finding the book does not prove the prompt has been
        // shown.
        waitUntil("added prompt", () -> dialogShows(issue.getString(R.string.add_to_library)));

        // a second tap does not download the issue again
        issue.findViewById(R.id.tv_download_journal_list).performClick();
        // This is checked with no wait, so the repeat notice must appear without a request to the
        // server.
        assertTrue(dialogShows(issue.getString(R.string.text_download_repeat)));
    }

    /** An issue number the journal has no articles for ends loading with the no-data notice. */
    @Test
    public void issueWithoutArticlesStopsLoadingAndSaysSo() {
        // No login here, since only loading behaviour is checked.
        MainActivity main = startMain();
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);
        Intent intent = new Intent(main, JournalListActivity.class).putExtra("dbcode", "CJFD").putExtra("year", year)
                .putExtra("type", "journalinfo").putExtra("issue", "03").putExtra("titlepy", "JSKX").putExtra("id", "JSKX");
        JournalListActivity issue = Robolectric.buildActivity(JournalListActivity.class, intent).setup().get();
        // The nodata toast marks the end of loading.
        waitUntil("no-data notice", () -> issue.getString(R.string.nodata).equals(toast()));
        assertEquals("计算科学示例学报", ((TextView) issue.findViewById(R.id.tv_name_journal_list)).getText().toString());
        assertEquals(0, ForeignJournalTest.rows((ListView) issue.findViewById(R.id.listview_journal_list)));
        // The loading indicator must not stay visible after the empty answer.
        assertFalse(loading(issue.getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth-first for a LoadProgress whose view_loading is VISIBLE. It
     * returns true at the first one found and false when there is none, so nested or multiple
     * indicators are all covered.
     */
    private static boolean loading(View view) {
        if (view instanceof LoadProgress) {
            return ((LoadProgress) view).view_loading.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
