/*
 * Opens the foreign record WWWX0001 through CheckLiteratureType and checks two actions on its
 * detail screen. The full-text button is awaited until enabled and then opens WebViewActivity on
 * the foreign page for that record. The mail button opens a popup listing author addresses;
 * choosing one closes the popup and starts a chooser wrapped around an ACTION_SEND intent
 * addressed to that author.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** A foreign record's full text once its link answers, and mail to its author. */
@RunWith(RobolectricTestRunner.class)
public class ForeignRecordTest extends AppTest {
    static final String TITLE = "Deep learning for example text classification";

    private static ForeignDetailActivity openForeign(MainActivity main) {
        CheckLiteratureType.checkType(main, "WWWX0001", "XSKB_WWWX");
        ForeignDetailActivity record = startNext(main, ForeignDetailActivity.class);
        // Waiting for the title means the record's data has arrived before either test acts.
        waitUntil("record", () -> ((TextView) record.findViewById(R.id.title)).getText().toString().equals(TITLE));
        return record;
    }

    @Test
    public void fullTextOpensOnceTheLinkAnswers() {
        MainActivity main = startMain();
        // Full text is tried with a logged-in user, while the mail test does not log in.
        logIn(main);
        ForeignDetailActivity record = openForeign(main);
        View fullText = record.findViewById(R.id.text_download);
        // The button becoming enabled is the sign that the record's link has answered.
        waitUntil("full text enabled", fullText::isEnabled);
        fullText.performClick();
        WebViewActivity page = startNext(record, WebViewActivity.class);
        WebView web = page.findViewById(R.id.web_webview);
        // Only the end of the URL is checked, so the test does not depend on the server's host.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/foreign.html?filename=WWWX0001"));
        assertTrue(showsText(page.getWindow().getDecorView(), TITLE));
    }

    @Test
    public void mailGoesToTheChosenAuthorAddress() {
        ForeignDetailActivity record = openForeign(startMain());
        record.findViewById(R.id.ll_sendEmail).performClick();
        PopupWindow popup = shadowOf(record.getApplication()).getLatestPopupWindow();
        ListView addresses = popup.getContentView().findViewById(R.id.listview);
        assertEquals("author1@example.com", addresses.getAdapter().getItem(0));
        addresses.performItemClick(null, 0, 0);
        // Choosing an address must close the popup before the chooser starts.
        assertTrue(!popup.isShowing());
        Intent chooser = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT, so it is read from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"author1@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
