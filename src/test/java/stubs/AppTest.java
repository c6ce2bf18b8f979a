// Test support: what the app's job tests share. The replacement server runs in the test JVM, and
// screens other than Splash/Main/Guide only run while MainActivity is alive (BaseActivity's guard),
// so tests start MainActivity first, as the app does after the splash.
package stubs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws IOException {
        TestServer.start();
        // Screens bind the app's services (MainActivity needs GariService's binder), as a device does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Robolectric ends every test with Application.onTerminate (a device never calls it), and
     * CnkiApplication then closes the app's task pool, a static that outlives the test in this JVM.
     */
    @Before
    public void reopenTaskPool() throws ReflectiveOperationException {
        Field pool = CnkiTastExecute.class.getDeclaredField("mPool");
        pool.setAccessible(true);
        if (((ExecutorService) pool.get(CnkiTastExecute.getInstance())).isShutdown()) {
            pool.set(CnkiTastExecute.getInstance(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
        }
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

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
