/*
 * Opens a thesis detail screen through RecordDetailTest.openThesis with a logged-in user and
 * exercises its download and read buttons. Success means MyFavorites.GetBooksManager finds a book
 * under the record's id, together with the add_to_library text in a toast or dialog. The priced
 * case walks a fixed chain: the organ_no_right prompt, a tap on its dialog_cancle button to retry
 * as a person, the pay dialog with fee and fee_msg2, and dialog_sure to pay.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTest;

/** Read and download a record's full text, paying where the server asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {
    /**
     * A record id treated as free here: its tests expect the record to reach the library with no
     * pay step.
     */
    static final String FREE = "CDFD202110002002";
    static final String FREE_TITLE = "经方治疗代谢综合征的示例机理研究";

    @Test
    public void freeRecordIsDownloadedIntoLibrary() {
        BoShuo_DetailActivity detail = RecordDetailTest.openThesis(RecordDetailTest.loggedInMain(), FREE, FREE_TITLE);
        detail.findViewById(R.id.text_download).performClick();
        // Both the toast and the shelf lookup are awaited, because the toast alone would not show
        // that the book was stored.
        waitUntil("added to library", () -> detail.getString(R.string.add_to_library).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("book on the shelf", () -> MyFavorites.GetBooksManager().lookupBookByInstance(FREE) != null);
    }

    @Test
    public void readFetchesTheFullText() {
        BoShuo_DetailActivity detail = RecordDetailTest.openThesis(RecordDetailTest.loggedInMain(), FREE, FREE_TITLE);
        // The preview button is expected to fetch the record into the library as well, under the
        // same id.
        detail.findViewById(R.id.text_preview).performClick();
        waitUntil("fetched for reading", () -> MyFavorites.GetBooksManager().lookupBookByInstance(FREE) != null);
    }

    /**
     * A priced record, with no organisation bound: the organisation's refusal gives the
     * organ_no_right prompt, OK retries as a person, the "passed" reply gives the pay dialog and
     * paying downloads the record.
     */
    @Test
    public void pricedRecordIsPaidThenDownloaded() {
        BoShuo_DetailActivity detail = RecordDetailTest.openThesis(RecordDetailTest.loggedInMain(),
                RecordDetailTest.THESIS, RecordDetailTest.TITLE);
        detail.findViewById(R.id.text_download).performClick();
        waitUntil("no-rights prompt", () -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.organ_no_right)));
        // dialog_cancle is the button this test taps to take the retry as a person, the OK the
        // javadoc describes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fee) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The fee view must equal 5.00, while fee_msg2 only has to contain 10.00, since that
        // amount sits among other words.
        assertEquals("5.00", ((TextView) pay.findViewById(R.id.fee)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.fee_msg2)).getText().toString().contains("10.00"));
        pay.findViewById(R.id.dialog_sure).performClick();
        waitUntil("download after payment", () -> MyFavorites.GetBooksManager().lookupBookByInstance(RecordDetailTest.THESIS) != null);
        // After payment, the latest dialog rather than a toast carries add_to_library in its
        // content view.
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull(done.findViewById(R.id.content));
        assertEquals(detail.getString(R.string.add_to_library), ((TextView) done.findViewById(R.id.content)).getText().toString());
    }
}
