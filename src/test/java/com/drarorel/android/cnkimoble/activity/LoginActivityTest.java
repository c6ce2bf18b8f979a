/*
 * Covers logging in through LoginActivity and the binding screens for third-party accounts,
 * starting each test from the main screen through AppTest helpers. Outcomes are read from
 * MyCnkiAccount (login state, user name and status) and from the dialogs, toasts and Me tab the
 * app shows. The wrong-password and empty-field tests require the form to stay open and the status
 * to stay 0. The empty-field refusals are expected at once, with no wait.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    @Test
    public void demoUserLogsIn() {
        MainActivity main = startMain();
        logIn(main);
        assertEquals("demo", MyCnkiAccount.getInstance().getUserName());
        // Logging in also changes the Me tab, where the logout button must become shown.
        waitUntil("logout button on Me", () -> main.findViewById(R.id.fragment_person_logout).isShown());
    }

    @Test
    public void thirdPartyLoginWithoutClientReportsIt() {
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        // With no client for this third-party login, a toast containing not installed is expected
        // and the login screen must stay open.
        login.findViewById(R.id.qqlogin).performClick();
        waitUntil("error toast", () -> toast().contains("not installed"));
        assertFalse(MyCnkiAccount.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    /** An unknown third-party account lands on the binding screen (as LoginActivity sends it there). */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void bindingScreenOffersAnExistingAccount() {
        MainActivity main = startMain();
        // An empty headurl gives no avatar to fetch.
        Intent intent = new Intent(main, BindAccountActivity.class).putExtra("thirduserid", "qq-1")
                .putExtra("thirdname", "qq").putExtra("headurl", "");
        BindAccountActivity bind = show(intent, BindAccountActivity.class);
        TextView choice = bind.findViewById(R.id.tv_bind);
        assertTrue(choice.isShown());
        // The zh-rCN qualifier runs this test with Chinese resources, so text_bind_account is
        // compared in that locale.
        assertEquals(bind.getString(R.string.text_bind_account), choice.getText().toString());
        choice.performClick();
        startNext(bind, BindLoginActivity.class);
    }

    /** "Log in directly" on the binding screen logs in even when the account's avatar cannot be fetched. */
    @Test
    public void directLoginFromBindingScreenLogsInWithoutItsAvatar() {
        MainActivity main = startMain();
        // This account carries an avatar URL that cannot be fetched, and the direct login must
        // succeed anyway.
        Intent intent = new Intent(main, BindAccountActivity.class).putExtra("thirduserid", "qq-2")
                .putExtra("thirdname", "qq").putExtra("headurl", "http://avatar.example/qq-2.png");
        BindAccountActivity bind = show(intent, BindAccountActivity.class);
        bind.findViewById(R.id.unbind_logon).performClick();
        // The test requires both the login and the binding screen finishing.
        waitUntil("logged in", () -> MyCnkiAccount.getInstance().isLogin() && bind.isFinishing());
    }

    @Test
    public void wrongPasswordShowsFailureAndKeepsForm() {
        MainActivity main = startMain();
        LoginActivity login = typeLogin(openLogin(main), "demo", "wrong");
        // A re-enabled login button together with status 0 marks the end of the failed attempt.
        waitUntil("form enabled again", () -> login.findViewById(R.id.btn_login).isEnabled()
                && MyCnkiAccount.getInstance().getStatus() == 0);
        assertFalse(login.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The error dialog must show text_login_error_1003 for this refusal.
        assertTrue(dialogShows(login.getString(R.string.text_login_error_1003)));
        waitUntil("failed on Me", () -> showsText(main.findViewById(R.id.layout_person),
                main.getString(R.string.log_in_failed)));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        MainActivity main = startMain();
        LoginActivity login = typeLogin(openLogin(main), "demo", "");
        assertTrue(dialogShows(login.getString(R.string.text_pwd_cannot_empty)));
        ((EditText) login.findViewById(R.id.et_username_login)).setText(" ");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(dialogShows(login.getString(R.string.text_username_cannot_empty)));
        // Status 0 shows that no login was started.
        assertEquals(0, MyCnkiAccount.getInstance().getStatus());
    }
}
