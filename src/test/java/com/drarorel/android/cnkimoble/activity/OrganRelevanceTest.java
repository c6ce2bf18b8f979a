/*
 * Tests associating the logged-in account with an organisation by stored account, by IP address
 * and through a security question, and checks the refusals. The static helpers are also imported
 * by OrganLocationTest. openOrganScreen must run first: it logs in, opens the screen and clears
 * the first-visit guide. addAndSelect or fillForm then drive the add-account form. related() reads
 * the outcome from the sticky RelateStateEvent on the default EventBus, so it reports the last
 * state posted by any screen.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.RelateStateEvent;
import com.drarorel.android.cnkimobile.person.util.Relevance_Verify_Activity;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Associating the account with an organisation (Me -> organisation). */
@RunWith(RobolectricTestRunner.class)
public class OrganRelevanceTest extends AppTest {
    /** Logs in, opens the organisation screen from Me and walks through its first-visit guide. */
    static Relevance_organ_activity openOrganScreen() {
        MainActivity main = startMain();
        // The organisation row under Me is used here only after a login.
        logIn(main);
        return openOrganScreen(main);
    }

    /**
     * This form is for callers that have already started and logged in to the main screen.
     */
    static Relevance_organ_activity openOrganScreen(MainActivity main) {
        main.findViewById(R.id.person_org_relate).performClick();
        Relevance_organ_activity org = startNext(main, Relevance_organ_activity.class);
        ViewGroup content = org.findViewById(android.R.id.content);
        // Each of up to four passes taps one visible guide page. Children are scanned from the
        // last one, the overlay added most recently, and the break stops after a single tap per
        // pass. A pass that finds no shown tips does nothing.
        for (int step = 0; step < 4; step++) {
            for (int i = content.getChildCount() - 1; i >= 0; i--) {
                View tips = content.getChildAt(i).findViewById(R.id.tips);
                if (tips != null && tips.isShown()) {
                    tips.performClick();
                    break;
                }
            }
        }
        // The add button is shown only once the guide no longer covers it, which proves the guide
        // was walked through.
        assertTrue(org.findViewById(R.id.activity_organ_addmore).isShown());
        return org;
    }

    /** Adds an account through the form, then selects its row (the mode "account", as a person taps it). */
    static void addAndSelect(Relevance_organ_activity org, String alias, String name, String pwd) {
        fillForm(org, alias, name, pwd);
        org.findViewById(R.id.fragment_add_organ_ok).performClick();
        ListView rows = org.findViewById(R.id.activity_organ_listview);
        waitUntil("account row", () -> rows.isShown() && rows.getChildCount() > 0);
        // The account just added is taken to be the last row, so its position and id are both
        // passed as that index.
        int last = rows.getCount() - 1;
        rows.performItemClick(rows.getChildAt(last), last, last);
    }

    static void fillForm(Relevance_organ_activity org, String alias, String name, String pwd) {
        org.findViewById(R.id.activity_organ_addmore).performClick();
        // Running the looper's pending tasks lets the form opened by the click exist before its
        // fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) org.findViewById(R.id.fragmnet_add_organ_alias)).setText(alias);
        ((EditText) org.findViewById(R.id.fragment_add_organ_name)).setText(name);
        ((EditText) org.findViewById(R.id.fragment_add_organ_password)).setText(pwd);
    }

    static boolean related() {
        RelateStateEvent e = EventBus.getDefault().getStickyEvent(RelateStateEvent.class);
        // No sticky event posted yet gives null, which counts as not related.
        return e != null && e.mRelate;
    }

    @Test
    public void relatesTheAccountWithAnOrganisation() {
        Relevance_organ_activity org = openOrganScreen();
        addAndSelect(org, "学校", "exampleuniv", "org123");
        org.findViewById(R.id.tv_relate_immediate).performClick();
        // The dialog shows the organ_relevance text followed by the organisation's name in quotes.
        waitUntil("related dialog", () -> dialogShows(org.getString(R.string.organ_relevance) + "\"示例大学图书馆\""));
        assertTrue(related());
    }

    @Test
    public void ipModeRelatesTheOrganisationOfThisAddress() {
        Relevance_organ_activity org = openOrganScreen();
        org.findViewById(R.id.person_organ_ip_check).performClick();
        org.findViewById(R.id.tv_relate_immediate).performClick();
        waitUntil("related dialog", () -> dialogShows(org.getString(R.string.organ_relevance) + "\"示例大学图书馆\""));
        assertTrue(related());
    }

    @Test
    public void relateWithoutAChosenModeOnlyAsks() {
        Relevance_organ_activity org = openOrganScreen();
        org.findViewById(R.id.tv_relate_immediate).performClick();
        // The toast is checked without waiting, so asking for a mode must happen on the click
        // itself.
        assertEquals(org.getString(R.string.select_relevance), toast());
        // The button must still be enabled, so the user can pick a mode and try again.
        assertTrue(org.findViewById(R.id.tv_relate_immediate).isEnabled());
    }

    @Test
    public void wrongOrganisationPasswordIsRefused() {
        Relevance_organ_activity org = openOrganScreen();
        // the form's test button asks the server first
        fillForm(org, "学校", "exampleuniv", "wrong");
        View test = org.findViewById(R.id.tv_test_organ_relevance);
        test.performClick();
        // Waiting for the button to be enabled again as well ensures the test request has
        // finished, not just that a dialog is up.
        waitUntil("test result", () -> test.isEnabled()
                && dialogShows(org.getString(R.string.text_login_failed)));
        // relating with it anyway gives the server's refusal
        org.findViewById(R.id.fragment_add_organ_ok).performClick();
        ListView rows = org.findViewById(R.id.activity_organ_listview);
        waitUntil("account row", () -> rows.isShown() && rows.getChildCount() > 0);
        // The refused account is the only one added, so it sits at row 0.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        org.findViewById(R.id.tv_relate_immediate).performClick();
        waitUntil("refusal", () -> dialogShows("wrong organisation account"));
        assertFalse(related());
    }

    @Test
    public void organisationWithQuestionIsRelatedAfterTheRightAnswer() {
        Relevance_organ_activity org = openOrganScreen();
        addAndSelect(org, "中医", "exampletcm", "tcm123");
        org.findViewById(R.id.tv_relate_immediate).performClick();
        // A one-element array lets the lambda keep the captured intent, since a captured local
        // must stay effectively final.
        Intent[] started = new Intent[1];
        waitUntil("verify screen", () -> {
            // Each call takes the next started intent off the queue. Intents for other screens are
            // skipped, and polling goes on until the verify screen's intent is seen.
            Intent next = shadowOf(org).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(Relevance_Verify_Activity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // The verify screen is built by hand from the captured intent, because the shadow only
        // records the start.
        Relevance_Verify_Activity verify = Robolectric.buildActivity(Relevance_Verify_Activity.class, started[0]).setup().get();
        assertTrue(showsText(verify.getWindow().getDecorView(), "本校图书馆在哪个城市？"));

        EditText answer = verify.findViewById(R.id.verify_answer);
        answer.setText("北京");
        verify.findViewById(R.id.verify_ok).performClick();
        // The verify screen's result depends on its progress ticking on the main looper, so the
        // clock is advanced while waiting.
        waitWithClock("not passed", () -> dialogShows(verify.getString(R.string.verify_not_passed)));
        assertTrue(verify.findViewById(R.id.verify_error).isShown());

        answer.setText("上海");
        verify.findViewById(R.id.verify_ok).performClick();
        waitWithClock("passed", () -> dialogShows(verify.getString(R.string.verify_passed)));
    }

    /** waitUntil, with the main looper's clock moving (the verify screen's progress ticks). */
    static void waitWithClock(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each poll moves the main looper's clock on by one second, so delayed posts run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }
}
