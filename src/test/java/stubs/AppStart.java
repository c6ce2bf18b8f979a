// The start: Robolectric is the host. This class starts the replacement server (stubs/server),
// lets Robolectric create the Application from the manifest, launches the launcher activity with
// the launcher intent, runs the main looper until it hands over, starts the next activity with the
// intent it sent and runs on until the Home tab has its data from the server. Then it prints the
// screen's texts and writes a picture of it (PNG).
//   mvn -B -q -pl app -am test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.run=later
// start.run: "later" (default: an earlier run has passed the first-run check) or "first" (guide);
// start.png: the picture's file (default target/start-<run>.png in the app module).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.DEVICE)
public class AppStart {
    /** A Chinese-language phone: the app's own language. */
    public static final String DEVICE = "zh-rCN-w360dp-h640dp-xhdpi";

    /** The replacement server, and the app's bound services created and bound as Android does. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        System.out.println("server: " + TestServer.start());
    }

    @AfterClass
    public static void endRealBinding() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void start() throws Exception {
        String run = System.getProperty("start.run", "later");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        if (!run.equals("first")) {
            // an earlier run: the app's own first-run check has been passed once
            SearchRecordUtil.isFirst(app);
        }
        Activity splash = launch(app);
        Activity next = handOver(app, splash);
        if (next.getClass().getSimpleName().equals("MainActivity")) {
            runUntil(() -> homeFilled(next), 30000);
        }
        print(next);
        File png = new File(System.getProperty("start.png", "target/start-" + run + ".png")).getAbsoluteFile();
        picture(next, png);
        System.out.println("picture: " + png);
    }

    /** The launcher activity, created the way Android does from the launcher intent. */
    public static Activity launch(Application app) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        System.out.println("launch: " + launcher);
        return start(launcher);
    }

    /** Runs the main looper until the activity starts another one, then starts that one with its intent. */
    public static Activity handOver(Application app, Activity from) throws Exception {
        Intent[] sent = new Intent[1];
        runUntil(() -> {
            // intents for the system's own screens (the permission dialog) are left to the system
            for (Intent i; sent[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                    sent[0] = i;
                } else {
                    System.out.println(from.getClass().getSimpleName() + " asked the system: " + i);
                }
            }
            return sent[0] != null;
        }, 10000);
        if (sent[0] == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started nothing");
        }
        System.out.println(from.getClass().getSimpleName() + " started: " + sent[0]);
        return start(sent[0]);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Home tab has its data: the unsigned-in recommendations from the server are in its list. */
    public static boolean homeFilled(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.nologinlist);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    /**
     * Runs the main looper (its clock advancing in real time) until the condition holds or the time
     * is up; answers from the server arrive on other threads.
     */
    public static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i));
            }
        }
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
