package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTastExecute;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTest;
import stubs.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    @BeforeClass
    public static void realServices() {
        // the app's bound services are created and bound as Android does (not a null binder)
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Back to a logged-out app and the seed data (the account singleton outlives a test). */
    @Before
    public void loggedOut() throws Exception {
        newProcess();
    }

    /**
     * What a new process gives: statics outlive a test here, so the account is logged out, the
     * task pool that Application.onTerminate shut down is renewed, and the server has its seed.
     */
    public static void newProcess() throws Exception {
        MyCnkiAccount.getInstance().setStatus(0);
        Field pool = CnkiTastExecute.class.getDeclaredField("mPool");
        pool.setAccessible(true);
        if (((ExecutorService) pool.get(CnkiTastExecute.getInstance())).isShutdown()) {
            pool.set(CnkiTastExecute.getInstance(), Executors.newFixedThreadPool(4));
        }
        TestServer.reset();
    }

    /** Me tab -> header -> LoginActivity, types the account and taps login; returns the screen. */
    public static LoginActivity typeLogin(MainActivity main, String user, String password) {
        main.findViewById(R.id.tab_person_layout).performClick();
        main.findViewById(R.id.layout_person).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs the demo user in the way a person does (call with the app logged out). */
    public static LoginActivity logIn(MainActivity main) {
        LoginActivity login = typeLogin(main, "demo", "demo1234");
        waitUntil("login", () -> MyCnkiAccount.getInstance().isLogin() && login.isFinishing());
        return login;
    }

    /** Taps row `position` of a list on the Me tab (R.id.fragment_person_listview or _bot). */
    public static void tapMeRow(MainActivity main, int list, int position) {
        main.findViewById(R.id.tab_person_layout).performClick();
        ListView rows = main.findViewById(list);
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /** Whether the dialog shown last holds the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoUserLogsIn() {
        MainActivity main = startMain();
        logIn(main);
        assertEquals("demo", MyCnkiAccount.getInstance().getUserName());
        waitUntil("logout button on Me", () -> main.findViewById(R.id.fragment_person_logout).isShown());
    }

    @Test
    public void thirdPartyLoginWithoutClientReportsIt() {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_person_layout).performClick();
        main.findViewById(R.id.layout_person).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        login.findViewById(R.id.qqlogin).performClick();
        waitUntil("error toast", () -> toast().contains("not installed"));
        assertFalse(MyCnkiAccount.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsFailureAndKeepsForm() {
        MainActivity main = startMain();
        LoginActivity login = typeLogin(main, "demo", "wrong");
        waitUntil("form enabled again", () -> login.findViewById(R.id.btn_login).isEnabled()
                && MyCnkiAccount.getInstance().getStatus() == 0);
        assertFalse(login.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil("failed on Me", () -> showsText(main.findViewById(R.id.layout_person),
                main.getString(R.string.log_in_failed)));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        MainActivity main = startMain();
        LoginActivity login = typeLogin(main, "demo", "");
        assertTrue(dialogShows(login.getString(R.string.text_pwd_cannot_empty)));
        ((EditText) login.findViewById(R.id.et_username_login)).setText(" ");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(dialogShows(login.getString(R.string.text_username_cannot_empty)));
        assertEquals(0, MyCnkiAccount.getInstance().getStatus());
    }
}
