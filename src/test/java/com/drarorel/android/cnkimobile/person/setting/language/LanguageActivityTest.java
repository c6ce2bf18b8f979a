/*
 * Checks the language setting. Choosing row 1 of the language list stores GariLanguage.CN under
 * "UserLanguage" and starts the app again. A new GariLanguage then applies the stored choice, and
 * resource strings come out in Chinese. A stored Chinese choice also makes the first splash run go
 * to the guide pages.
 */
package com.drarorel.android.cnkimobile.person.setting.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.GuidePagesActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest extends AppTest {
    @Test
    public void choosingChineseRestartsTheAppInChinese() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        // The default test locale gives English strings, the starting point the switch is measured
        // against.
        assertEquals("Settings", app.getString(R.string.text_setting));
        // Row 2 of the bottom Me list opens the settings screen.
        tapMeRow(main, R.id.fragment_person_listview_bot, 2);
        PersonViewActivity settings = startNext(main, PersonViewActivity.class);
        settings.findViewById(R.id.rl_multi_language_setting).performClick();
        LanguageActivity language = startNext(settings, LanguageActivity.class);
        assertTrue(showsText(language.getWindow().getDecorView(), "Languages"));
        ListView rows = language.findViewById(R.id.language_setting_list);
        // The rows arrive asynchronously. Three are expected, and the Chinese choice is at index
        // 1.
        waitUntil("language rows", () -> rows.getCount() == 3);
        // getView builds the view for position 1 and clicks it directly, so the row view's own
        // listener makes the choice rather than the ListView's item click.
        rows.getAdapter().getView(1, null, rows).performClick();
        // The stored value and the restart intent are checked only after leaving the screen with
        // back.
        language.onBackPressed();
        assertEquals(GariLanguage.CN, app.getSharedPreferences("UserLanguage", Context.MODE_PRIVATE)
                .getInt("UserLanguage", 0));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull("app not restarted", restart);
        // the restarted app reads the stored choice
        new GariLanguage(app);
        assertEquals("设置", app.getString(R.string.text_setting));
        LanguageActivity again = show(new Intent(app, LanguageActivity.class), LanguageActivity.class);
        assertTrue(showsText(again.getWindow().getDecorView(), "多语言"));
    }

    /** Chinese chosen in the settings: the first run starts with the guide, as with a Chinese phone. */
    @Test
    public void firstRunWithChineseChosenStartsWithTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // setUserLanguage returns true once the choice is stored.
        assertTrue(new GariLanguage(app).setUserLanguage(GariLanguage.CN));
        grantStorage();
        // The splash is built with no intent and without a SearchRecordUtil.isFirst call, so it
        // sees a first run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash started nothing", next);
        assertEquals(GuidePagesActivity.class.getName(), next.getComponent().getClassName());
    }
}
