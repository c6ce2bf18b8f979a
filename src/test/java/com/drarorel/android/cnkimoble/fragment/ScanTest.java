/*
 * Drives the Home scan button end to end. The scan helper puts the text to be read into a system
 * property, taps scan, builds CaptureActivity from the intent Home sent, and hands its result back
 * to Home. Each test then checks what a kind of text opens: a record link opens the thesis detail,
 * and a journal-issue link opens the issue list. Plain text appears in a dialog, and a cnkird
 * reader code shows the issue dialog, whose CAJ button puts the issue on the shelf. The property
 * is cleared after each test so no text carries into the next.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;
import stubs.TestServer;
import zxing.com.zxing.activity.CaptureActivity;

/** Home scan; the scanned text decides what opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
    }

    @After
    public void noCode() {
        System.clearProperty(CaptureActivity.SETTING);
    }

    /** Taps scan on Home; the scanner (stand-in) reads the text and its result goes back to Home. */
    static MainActivity scan(String text) {
        return scan(startMain(), text);
    }

    static MainActivity scan(MainActivity main, String text) {
        System.setProperty(CaptureActivity.SETTING, text);
        // Earlier started intents are dropped, so the CaptureActivity intent found next is the one
        // this tap sends; tests that scan twice rely on this.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.scan_layout).performClick();
        Intent intent = waitStarted(CaptureActivity.class);
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        // The scanner's result code and intent are delivered to Home for the intent that started
        // it, since activities built separately in Robolectric pass no result to each other on
        // their own.
        shadowOf(main).receiveResult(intent, shadowOf(capture.get()).getResultCode(),
                shadowOf(capture.get()).getResultIntent());
        return main;
    }

    @Test
    public void recordCodeOpensTheRecord() {
        // The id in the link picks the thesis whose title is then expected on the detail screen.
        scan("http://127.0.0.1/kcms/detail?type=CDFD&id=CDFD202210001001");
        BoShuo_DetailActivity detail = show(waitStarted(BoShuo_DetailActivity.class),
                BoShuo_DetailActivity.class);
        waitUntil("record details", () -> ((TextView) detail.findViewById(R.id.title)).getText().toString()
                .equals("面向边缘计算的任务调度示例研究"));
    }

    @Test
    public void journalIssueCodeOpensTheIssueAndOtherTextIsShown() {
        scan("http://127.0.0.1/m?type=journalinfo&dbcode=CJFD&year=2022&issue=01&titlepy=JSKX");
        Intent issue = waitStarted(JournalListActivity.class);
        assertEquals("JSKX", issue.getStringExtra("titlepy"));
        assertEquals("2022", issue.getStringExtra("year"));

        // Text that is not a link opens no screen; it is shown back in the latest dialog.
        scan("just some words");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "just some words"));
    }

    /** A reader code: the issue's info with its formats; the dialog closes, and CAJ puts the issue on the shelf. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void readerCodeShowsTheIssueAndDownloadsTheChosenFormat() throws Exception {
        MainActivity main = startMain();
        logIn();
        String code = TestServer.start().replace("http", "cnkird") + "/qr/info?id=JSKX_2022_01&userid=";
        scan(main, code);
        waitUntil("issue info", () -> dialogShows("计算科学示例学报"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pop_close).performClick();
        // Closing must dismiss the dialog; the same code is then scanned again to reach the format
        // choice.
        assertFalse(dialog.isShowing());

        scan(main, code);
        waitUntil("issue info again", () -> dialogShows("计算科学示例学报"));
        ShadowDialog.getLatestDialog().findViewById(R.id.home_update_alert_caj).performClick();
        main.findViewById(R.id.tab_library_layout).performClick();
        waitUntil("issue on the shelf", () -> showsText(main.findViewById(R.id.library_shelf_booklist), "计算科学示例学报"));
    }

    /** A reader code in the server's own order (user before issue) shows the issue as well. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void readerCodeWithTheUserFirstShowsTheIssue() throws Exception {
        MainActivity main = startMain();
        logIn();
        scan(main, TestServer.start().replace("http", "cnkird") + "/qr/info?userid=&id=JSKX_2022_01");
        waitUntil("issue info", () -> dialogShows("计算科学示例学报"));
    }
}
