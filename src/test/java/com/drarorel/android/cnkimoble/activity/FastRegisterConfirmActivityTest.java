/*
 * Registers a new account by phone number. From the login screen the fast-register link opens
 * FastRegisterActivity, the phone is confirmed in a dialog, and FastRegisterConfirmActivity then
 * takes the SMS code and a password. LibraryServer.lastSmsCode returns the code the test server
 * recorded for the phone, so tests can type the right code or pick a wrong one. Success is
 * MyCnkiAccount logged in under the phone number; refusals are read from toasts.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.AppTest;
import stubs.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class FastRegisterConfirmActivityTest extends AppTest {
    /**
     * Eleven digits starting with 1; the last test shows that a short number such as 12345 is
     * refused.
     */
    private static final String PHONE = "13900000001";

    /** Login -> fast register -> phone -> confirm dialog OK -> the code screen, SMS sent. */
    private FastRegisterConfirmActivity codeScreen(MainActivity main) {
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.tv_fast).performClick();
        FastRegisterActivity fast = startNext(login, FastRegisterActivity.class);
        ((EditText) fast.findViewById(R.id.et_phone)).setText(PHONE);
        fast.findViewById(R.id.phone_confirm).performClick();
        // Confirms the latest dialog, which is the confirmation that phone_confirm opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        FastRegisterConfirmActivity confirm = startNext(fast, FastRegisterConfirmActivity.class);
        waitUntil("SMS code", () -> LibraryServer.lastSmsCode(PHONE) != null);
        return confirm;
    }

    @Test
    public void registersByPhoneAndLogsIn() {
        MainActivity main = startMain();
        FastRegisterConfirmActivity confirm = codeScreen(main);
        ((EditText) confirm.findViewById(R.id.et_confirm_code)).setText(LibraryServer.lastSmsCode(PHONE));
        ((EditText) confirm.findViewById(R.id.et_password)).setText("phone123");
        confirm.findViewById(R.id.btn_register).performClick();
        waitUntil("logged in as the phone", () -> MyCnkiAccount.getInstance().isLogin());
        assertEquals(PHONE, MyCnkiAccount.getInstance().getUserName());
    }

    @Test
    public void codeTypedAfterTheCountdownStillRegisters() {
        MainActivity main = startMain();
        FastRegisterConfirmActivity confirm = codeScreen(main);
        String code = LibraryServer.lastSmsCode(PHONE);
        // Moves the main looper 61 seconds ahead, past the countdown, to show that a code typed
        // after it has run out is still accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Lets any requests started during the elapsed time finish before the code is typed.
        waitForRequests();
        ((EditText) confirm.findViewById(R.id.et_confirm_code)).setText(code);
        ((EditText) confirm.findViewById(R.id.et_password)).setText("phone123");
        confirm.findViewById(R.id.btn_register).performClick();
        waitUntil("logged in as the phone", () -> MyCnkiAccount.getInstance().isLogin());
    }

    @Test
    public void wrongOrMissingCodeIsRefused() {
        MainActivity main = startMain();
        FastRegisterConfirmActivity confirm = codeScreen(main);
        // With the code field empty the check happens on the screen, so the toast is read at once
        // without waiting for the server.
        confirm.findViewById(R.id.btn_register).performClick();
        assertEquals(confirm.getString(R.string.text_identify_empty), toast());
        // Picks a code sure to differ from the real one: 000000, unless that is the real code, in
        // which case 111111.
        String wrong = LibraryServer.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) confirm.findViewById(R.id.et_confirm_code)).setText(wrong);
        ((EditText) confirm.findViewById(R.id.et_password)).setText("phone123");
        confirm.findViewById(R.id.btn_register).performClick();
        waitUntil("refusal toast", () -> toast().contains("wrong verification code"));
        // After a refused code the account must still not be logged in.
        assertFalse(MyCnkiAccount.getInstance().isLogin());
    }

    @Test
    public void invalidPhoneNumberIsRefused() {
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.tv_fast).performClick();
        FastRegisterActivity fast = startNext(login, FastRegisterActivity.class);
        ((EditText) fast.findViewById(R.id.et_phone)).setText("12345");
        fast.findViewById(R.id.phone_confirm).performClick();
        assertEquals(fast.getString(R.string.text_username_check_error4), toast());
    }
}
