/*
 * Drives a tapped push notification through a cold start of the app and checks which screen it
 * opens. tap turns key, value pairs into a push message, hands it to the receiver's click callback
 * and returns the intent that callback started. coldStart logs the stored account in once, clears
 * sticky events and pending intents to mimic a new process, and checks that intent targets the
 * splash. It then lets the splash run for three seconds of main-looper time and waits on the main
 * screen until the automatic login is over. Each test checks the screen, or absence of one, that
 * follows.
 */
package com.drarorel.android.cnkimobile.BroadCastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.HomeWebViewActivity;
import com.drarorel.android.cnkimoble.activity.JournalListActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SplashActivity;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

/** A tapped push notification starts the app through the splash and opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
        // The default EventBus instance lives for the whole process, so a sticky tab-select event
        // left by an earlier test could make the type 1 check pass without this test's message
        // posting anything.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The push SDK's callback for a tapped notification with these extras (key, value, ...). */
    private static Intent tap(String... extras) {
        // Extras are read in pairs: tap("type", "2", "fileid", "X") gives {type=2, fileid=X}. An
        // odd count throws ArrayIndexOutOfBoundsException at extras[i + 1], and a repeated key
        // keeps its last value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            map.put(extras[i], extras[i + 1]);
        }
        MiPushMessage message = new MiPushMessage();
        message.setExtra(map);
        Application app = RuntimeEnvironment.getApplication();
        new XiaoMiPushMessageReceiver().onNotificationMessageClicked(app, message);
        // getNextStartedActivity takes the oldest pending intent and returns null when nothing was
        // started, so older intents must be cleared first, as coldStart does.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The app is not running: the splash starts, then hands the message to the main screen, where
     * Home handles it once the stored account has logged in again (messages go to users).
     */
    private static MainActivity coldStart(String... extras) {
        // Only the first cold start in a test logs in; later calls rely on the stored account,
        // which the main screen logs in again by itself.
        if (!MyCnkiAccount.getInstance().isLogin()) {
            logIn(startMain());
        }
        EventBus.getDefault().removeAllStickyEvents(); // a new process
        // Without this, tap could return an intent left over from startMain or the login instead
        // of the one the receiver started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent splashIntent = tap(extras);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SearchRecordUtil.isFirst(RuntimeEnvironment.getApplication()); // not the first run: no guide
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = startNext(splash, MainActivity.class);
        // Home acts on the message only after the login, so the hidden login text is the sign that
        // the message can now have been handled.
        waitUntil("auto login shown", () -> !main.findViewById(R.id.login_text).isShown());
        return main;
    }

    @Test
    public void thesisMessageOpensTheRecord() {
        coldStart("type", "2", "odatatype", "CDFD", "fileid", "CDFD202210001001");
        BoShuo_DetailActivity detail = show(waitStarted(BoShuo_DetailActivity.class),
                BoShuo_DetailActivity.class);
        waitUntil("record details", () -> ((TextView) detail.findViewById(R.id.title)).getText().toString()
                .equals("面向边缘计算的任务调度示例研究"));
    }

    @Test
    public void otherMessageTypesOpenTheirScreens() {
        // The three cold starts share one test, so the second and third skip logIn and only reset
        // sticky events and pending intents.
        coldStart("type", "5", "url", "http://127.0.0.1/web/help.html");
        Intent web = waitStarted(HomeWebViewActivity.class);
        assertEquals("http://127.0.0.1/web/help.html", web.getStringExtra("url"));

        coldStart("type", "3", "dbcode", "CJFD", "year", "2022", "_type", "1", "issue", "01", "titlepy", "JSKX");
        Intent issue = waitStarted(JournalListActivity.class);
        assertEquals("JSKX", issue.getStringExtra("titlepy"));
        assertEquals("01", issue.getStringExtra("issue"));

        // type 1 switches to the Attention tab at the news category
        coldStart("type", "1", "code", "I138");
        // getStickyEvent returns null when no event was posted, and getPos then throws, failing
        // the test.
        assertEquals(1, EventBus.getDefault().getStickyEvent(MainTabSelectEvent.class).getPos());
    }

    @Test
    public void messageWithoutItsKeysOpensNothing() {
        // The first message has no fileid, and the second has an empty url.
        coldStart("type", "2", "odatatype", "CDFD");
        coldStart("type", "5", "url", "");
        Intent next;
        // Only intents started since the second cold start cleared the queue are left. Matching on
        // the component's string form fails the test for any detail or web view screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String started = String.valueOf(next.getComponent());
            assertFalse(started, started.contains("Detail") || started.contains("WebView"));
        }
    }
}
