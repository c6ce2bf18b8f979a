/*
 * Covers the Me tab's account lifecycle. After login, the logout button is shown and logs the user
 * out, and a guest tapping the portrait is then sent to LoginActivity. A second test builds and
 * destroys MainActivity and requires the number of registered LoginReceiver and
 * LogoutBroadCastReceiver instances to end where it started.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.drarorel.android.cnkimobile.BroadCastReceiver.LogoutBroadCastReceiver;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest extends AppTest {
    @Test
    public void logsOutFromMe() {
        MainActivity main = startMain();
        logIn(main);
        waitUntil("logout button", () -> main.findViewById(R.id.fragment_person_logout).isShown());
        main.findViewById(R.id.fragment_person_logout).performClick();
        waitUntil("logged out", () -> !MyCnkiAccount.getInstance().isLogin()
                && !main.findViewById(R.id.fragment_person_logout).isShown());
        // a guest tapping a member row is sent to login
        main.findViewById(R.id.person_portrait).performClick();
        startNext(main, LoginActivity.class);
        assertFalse(MyCnkiAccount.getInstance().isLogin());
    }

    /** Closing the main screen lets go of the Me tab's logout and login receivers. */
    @Test
    public void closedMainKeepsNoMeReceivers() {
        // Counted before any activity exists, so the receivers present at start form the baseline.
        // The assert passes only if every such receiver registered during setup is unregistered by
        // destroy.
        long declared = meReceivers(); // the manifest's
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(declared, meReceivers());
    }

    /**
     * Counts the application's registered receivers, read through Robolectric's shadow, whose
     * receiver is of either type.
     */
    private static long meReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof LoginReceiver || w.broadcastReceiver instanceof LogoutBroadCastReceiver)
                .count();
    }
}
