// Test support: what the app's job tests share. The replacement server runs in the test JVM, and
// screens other than Splash/Main/Guide only run while MainActivity is alive (BaseActivity's guard),
// so tests start MainActivity first, as the app does after the splash.
package stubs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        TestServer.start();
        // Screens bind the app's services (MainActivity needs GariService's binder), as a device does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * What a new process gives: statics outlive a test here, so the account is logged out, the
     * organisation settings and place are dropped, the event bus is new, the server has its seed, and the
     * task pool is open again (Robolectric ends every test with Application.onTerminate, which a
     * device never calls, and CnkiApplication then closes the pool).
     */
    @Before
    public void newProcess() throws Exception {
        Field pool = CnkiTastExecute.class.getDeclaredField("mPool");
        pool.setAccessible(true);
        if (((ExecutorService) pool.get(CnkiTastExecute.getInstance())).isShutdown()) {
            pool.set(CnkiTastExecute.getInstance(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
        }
        MyCnkiAccount.getInstance().setStatus(0);
        Field organ = OrganInfoManager.class.getDeclaredField("mInstance");
        organ.setAccessible(true);
        organ.set(null, null);
        UserData.mOrgAccountList.clear();
        UserData.RELEVANCE_MODE = UserData.MODE_NONE;
        UserData.mCurrentOrgAccount = 0;
        UserData.mIsUseOrgAccount = false;
        UserData.mIsUserIP = false;
        UserData.mIsUserLocation = false;
        MainActivity.mLongitude = -1000;
        MainActivity.mLatitude = -1000;
        // a new bus: the last test's screens stay registered, and its main-thread poster may wait
        // for a message that the looper's reset dropped, so that no later event would arrive
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        TestServer.reset();
    }

    /** The storage permission that every screen asks for at start is granted. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until the app's OkHttp calls are done and no other thread runs its code, and runs what
     * they posted: an answer still on its way could override what a tap shows next.
     */
    public static void waitForRequests() {
        com.squareup.okhttp.Dispatcher calls = MainActivity.getHttpClient().getDispatcher();
        waitUntil("requests answered", () -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0
                && Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                        && t.getKey().getState() == Thread.State.RUNNABLE
                        && java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.drarorel."))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Me tab -> header: the login screen, as a person opens it. */
    public static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.tab_person_layout).performClick();
        main.findViewById(R.id.layout_person).performClick();
        return startNext(main, LoginActivity.class);
    }

    /** Types the account on the login screen and taps login. */
    public static LoginActivity typeLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the demo user in from the Me tab, the way a person does (call with the app logged out). */
    public static LoginActivity logIn(MainActivity main) {
        return loggedIn(typeLogin(openLogin(main), "demo", "demo1234"));
    }

    /** Logs the demo user in on the login screen as a login prompt opens it (MainActivity alive). */
    public static void logIn() {
        loggedIn(typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "demo1234"));
    }

    private static LoginActivity loggedIn(LoginActivity login) {
        waitUntil("login", () -> MyCnkiAccount.getInstance().isLogin() && login.isFinishing());
        return login;
    }

    /** Taps row `position` of a list on the Me tab (R.id.fragment_person_listview or _bot). */
    public static void tapMeRow(MainActivity main, int list, int position) {
        main.findViewById(R.id.tab_person_layout).performClick();
        ListView rows = main.findViewById(list);
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /** Whether a dialog on screen holds the text (another one may have opened after it). */
    public static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && showsText(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until an activity of the class has been started and returns its intent. */
    public static Intent waitStarted(Class<? extends Activity> target) {
        Intent[] found = new Intent[1];
        waitUntil("start of " + target.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds and shows the activity of the intent. */
    public static <T extends Activity> T show(Intent intent, Class<T> target) {
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** Builds and shows the activity that `from` started last, with the intent it sent. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Whether a shown TextView in the tree holds the text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
