package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.server.ReceiveMsgService;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LibraryShelfTest extends AppTest {
    static final String THESIS = "小程序推荐系统的示例设计与实现";

    /** MainActivity and its tabs bind services; the host hands each its binder, as Android does. */
    public static MainActivity startMainBound() {
        renewTaskPool();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : Arrays.asList(GariService.class, ReceiveMsgService.class, PreService.class)) {
            Intent bind = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, c),
                    Robolectric.buildService(c, bind).create().get().onBind(bind));
        }
        return startMain();
    }

    /**
     * Robolectric ends each test with Application.onTerminate, which shuts the process-wide task
     * pool (CnkiTask.close); a real process ends there. A new test starts a new "process": new pool.
     */
    static void renewTaskPool() {
        try {
            Field pool = CnkiTastExecute.class.getDeclaredField("mPool");
            pool.setAccessible(true);
            if (((ExecutorService) pool.get(CnkiTastExecute.getInstance())).isShutdown()) {
                pool.set(CnkiTastExecute.getInstance(), Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen (Me header, login prompts) as demo / demo1234. */
    public static void logIn(MainActivity main) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username_login)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login", () -> MyCnkiAccount.getInstance().isLogin() && login.isFinishing());
    }

    /** Detail screen of a free thesis -> Download; waits until the file is complete. */
    static void downloadThesis(MainActivity main) {
        CnkiTreeMap<String, Object> old = MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001");
        if (old != null) {
            MyFavorites.getInstance().deleteBooks(Collections.singletonList(old)); // left by an earlier test
        }
        Intent intent = new Intent(main, BoShuo_DetailActivity.class)
                .putExtra("id", "CMFD202310001001").putExtra("type", "CMFD");
        BoShuo_DetailActivity detail = Robolectric.buildActivity(BoShuo_DetailActivity.class, intent).setup().get();
        waitUntil("detail", () -> showsText(detail.getWindow().getDecorView(), THESIS));
        detail.findViewById(R.id.text_download).performClick();
        waitUntil("download", () -> MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001") != null
                && BooksManager.isDownloadComplete1(MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001")));
    }

    @Test
    public void downloadedDocumentIsOnShelfAndOpensInReader() {
        MainActivity main = startMainBound();
        logIn(main);
        downloadThesis(main);
        main.findViewById(R.id.tab_library_layout).performClick();
        View shelf = main.findViewById(R.id.library_shelf_booklist);
        waitUntil("shelf", () -> showsText(shelf, THESIS));

        ListView list = (ListView) shelf;
        int pos = 0;
        while (!showsText(list.getChildAt(pos), THESIS)) pos++;
        list.performItemClick(list.getChildAt(pos), pos, 0);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(PageRender.class.getName(), read.getComponent().getClassName());
        assertTrue(new File(read.getData().getPath()).length() > 0);
        assertEquals(THESIS, read.getStringExtra("Name"));
    }
}
