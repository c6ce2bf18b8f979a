/*
 * Tests the daily sign-in on Home. A logged-in user first sees text starting with the signed1
 * string. One tap changes it to the signed string, and the streak counter tv_day then reads 1. A
 * guest sees the sign_five text, and a tap starts LoginActivity.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** The daily sign-in on Home counts the day on the server and shows the streak. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
    }

    @Test
    public void loggedInUserSignsInForTheDay() {
        MainActivity main = startMain();
        logIn(main);
        main.findViewById(R.id.tab_home_layout).performClick();
        TextView sign = main.findViewById(R.id.sign);
        // not signed yet today: the score of the day is offered
        waitUntil("sign state", () -> sign.getText().toString().startsWith(main.getString(R.string.signed1)));
        sign.performClick();
        waitUntil("signed", () -> sign.getText().toString().equals(main.getString(R.string.signed)));
        // The streak must be exactly 1, which holds only if the account had no earlier sign-in.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_day)).getText().toString());
    }

    @Test
    public void guestIsSentToLogin() {
        MainActivity main = startMain();
        TextView sign = main.findViewById(R.id.sign);
        assertEquals(main.getString(R.string.sign_five), sign.getText().toString());
        sign.performClick();
        assertNotNull(waitStarted(LoginActivity.class));
    }
}
