/*
 * One Robolectric test of the start path, using the AppStart helpers rather than AppTest. On a
 * first run the launcher splash hands over to the guide; a second launch in the same application
 * goes to MainActivity. The Home tab is compared with the server's own HOME_URL JSON, fetched over
 * plain HTTP by get. The test then taps each bottom tab in turn and checks that only that tab and
 * its fragment are shown. The server starts once before the class, and endRealBinding runs once
 * after it.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.server.ServerAddr;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppStart;

/** The start: launcher Splash, then the guide on a first run, else the main screen with its Home tab from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.DEVICE)
public class StartJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void endRealBinding() {
        AppStart.endRealBinding();
    }

    /**
     * One test: the application's onTerminate (run when a test ends) closes the process-wide task
     * pool, which a second application in the same test process would need.
     */
    @Test
    public void splashLeadsToGuideOnFirstRunThenToMainWithHomeFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application under test must be CnkiApplication itself.
        assertTrue(app instanceof CnkiApplication);
        Activity splash = AppStart.launch(app);
        assertTrue(splash instanceof SplashActivity);
        ImageView iv = (ImageView) splash.findViewById(R.id.iv);
        assertNotNull(iv.getBackground());
        // handOver returns the activity the splash hands over to. On a first run that is the
        // guide.
        Activity guide = AppStart.handOver(app, splash);
        assertTrue(guide.getClass().getName(), guide instanceof GuidePagesActivity);
        assertTrue(splash.isFinishing());
        // Closes the guide before the second launch.
        guide.finish();

        // A second launch in the same application, after the guide has been seen, must lead to the
        // main screen.
        Activity next = AppStart.handOver(app, AppStart.launch(app));
        assertTrue(next.getClass().getName(), next instanceof MainActivity);
        MainActivity main = (MainActivity) next;
        // Runs for up to 30000 ms, stopping early once homeFilled reports the Home tab filled.
        AppStart.runUntil(() -> AppStart.homeFilled(main), 30000);

        ListView recommended = (ListView) main.findViewById(R.id.nologinlist);
        assertTrue(AppStart.homeFilled(main));
        PagerDirector_lBean first = (PagerDirector_lBean) recommended.getAdapter().getItem(0);
        assertFalse(first.getTitle().isEmpty());
        // The server's "data" array. Its entries 1 and 2 must match the second and third section
        // titles.
        JSONArray themes = new JSONObject(get(ServerAddr.HOME_URL)).getJSONArray("data");
        assertEquals(themes.getJSONObject(1).getString("title"),
                ((TextView) main.findViewById(R.id.rl_titlesecond)).getText().toString());
        assertEquals(themes.getJSONObject(2).getString("title"),
                ((TextView) main.findViewById(R.id.rl_titlethird)).getText().toString());

        // Indexed by the MainActivity view index constants, so an entry's position must match its
        // constant.
        int[] tabs = {R.id.tab_home_layout, R.id.tab_attention_layout, R.id.tab_library_layout, R.id.tab_person_layout};
        // Visits every tab once, leaving Home until last so that each tap changes the selection.
        for (int index : new int[] {MainActivity.VIEW_MY_LIBRARY_INDEX, MainActivity.VIEW_DATA_LIBRARY_INDEX,
                MainActivity.VIEW_PERSON, MainActivity.VIEW_HOME}) {
            View tab = main.findViewById(tabs[index]);
            assertTrue(tab.performClick());
            // The condition is never true, so this simply runs the app for 200 ms.
            AppStart.runUntil(() -> false, 200);
            for (int i = 0; i < tabs.length; i++) {
                // Only the tapped tab is selected.
                assertEquals("tab " + i, i == index, main.findViewById(tabs[i]).isSelected());
                Fragment shown = MainActivity.mFragemntLists[i];
                // Only the tapped tab's fragment is added and not hidden.
                assertEquals("fragment " + i, i == index, shown.isAdded() && !shown.isHidden());
            }
        }
    }

    /**
     * Reads the whole response body as UTF-8. readAllBytes needs Java 9 or later.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
