/*
 * Checks the themes recommended on Home, each opening a different screen by its kind. themesShown
 * waits until the second theme slot has text, meaning the theme list has been bound. A keyword
 * theme starts the theme list with its keywords, which then loads literature and a title. A
 * journal theme starts the journal screen with the journal id. In the "more themes" list, the help
 * entry starts the web view with a help-page URL.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.activity.ThemeList_Activity;
import com.drarorel.android.cnkimoble.activity.Theme_More_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** A recommended theme on Home opens its literature list (or its page, by kind). */
@RunWith(RobolectricTestRunner.class)
public class HomeThemeTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
    }

    private static MainActivity themesShown() {
        MainActivity main = startMain();
        TextView second = main.findViewById(R.id.rl_titlesecond);
        // Themes load asynchronously; non-empty text in the second slot is taken as proof that all
        // slots are filled.
        waitUntil("themes", () -> second.getText().length() > 0);
        return main;
    }

    @Test
    public void keywordThemeListsItsLiterature() {
        MainActivity main = themesShown();
        main.findViewById(R.id.rl_themefirst).performClick();
        Intent intent = waitStarted(ThemeList_Activity.class);
        assertEquals("深度学习", intent.getStringExtra("keywords"));
        ThemeList_Activity list = show(intent, ThemeList_Activity.class);
        ListView rows = list.findViewById(R.id.listview);
        // ListView.getCount includes footer views, so a count above the footer count means at
        // least one literature row arrived.
        waitUntil("theme literature", () -> rows.getAdapter() != null && rows.getCount() > rows.getFooterViewsCount());
        assertEquals("深度学习专题", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void journalAndPageThemesOpenTheirScreens() {
        MainActivity main = themesShown();
        // the third theme is a journal (link type 3): its page opens once the journal is found
        main.findViewById(R.id.rl_themethird).performClick();
        // waitStarted returns the starting intent, whose id extra names the journal that was
        // found.
        Intent journal = waitStarted(SourceJournalDetailActivity.class);
        assertEquals("JSKX", journal.getStringExtra("id"));
        // "more themes" lists all; the help theme there is a web page (link type 1)
        main.findViewById(R.id.theme_layout).performClick();
        // show builds and displays the activity from the intent, since the test host only records
        // the start.
        Theme_More_Activity more = show(waitStarted(Theme_More_Activity.class), Theme_More_Activity.class);
        waitUntil("all themes", () -> showsText(more.getWindow().getDecorView(), "使用帮助"));
        ((ListView) more.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        // Position 3 of the full theme list is clicked above; the URL is checked only by scheme
        // and path, so the test server's host and port may vary.
        String help = waitStarted(HomeWebViewActivity.class).getStringExtra("url");
        assertTrue(help, help.startsWith("http://") && help.endsWith("/web/help.html"));
    }
}
