/*
 * Checks the account balance screen, sign-in points and recharging. openBalance reaches the
 * balance screen from the Me tab. rechargeThirty goes through recharge and Alipay with an amount
 * of 30 and submits. tradeId reads the created order's id by reflection so the test server can
 * mark it paid. The stubbed PayTask answer and the test server are reset after each test.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drarorel.android.cnkimobile.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTest;
import stubs.TestServer;
import stubs.server.LibraryServer;

/** Balance, tickets and points; recharge by Alipay (orders stay unpaid). */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest extends AppTest {

    @After
    public void unpaid() throws Exception {
        // The reset keeps a paid order, a changed balance or a forced payment answer from leaking
        // into the next test.
        PayTask.resetAnswer();
        TestServer.reset();
    }

    /** Me tab -> account balance row (logged in). */
    private static AccountBalanceActivity openBalance(MainActivity main) {
        main.findViewById(R.id.tab_person_layout).performClick();
        ListView rows = main.findViewById(R.id.fragment_person_listview_bot);
        // The balance row is position 1 of the bottom Me list, clicked with its own row view.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        AccountBalanceActivity balance = startNext(main, AccountBalanceActivity.class);
        return balance;
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Balance screen -> Recharge -> Alipay -> 30 -> recharge; returns the Alipay screen. */
    private static RechargeByAlipayActivity rechargeThirty(AccountBalanceActivity balance) {
        balance.findViewById(R.id.tv_recharge_account_balance).performClick();
        RechargeActivity recharge = startNext(balance, RechargeActivity.class);
        recharge.findViewById(R.id.rl_alipay_recharge).performClick();
        RechargeByAlipayActivity alipay = startNext(recharge, RechargeByAlipayActivity.class);
        ((RadioGroup) alipay.findViewById(R.id.rg_recharge_by_alipay)).check(R.id.rb_30_recharge_by_alipay);
        alipay.findViewById(R.id.tv_recharge_by_alipay).performClick();
        return alipay;
    }

    private static String tradeId(RechargeByAlipayActivity alipay) throws Exception {
        // The order id is a private field, so renaming it breaks the test with
        // NoSuchFieldException.
        Field f = RechargeByAlipayActivity.class.getDeclaredField("tradeId");
        f.setAccessible(true);
        return (String) f.get(alipay);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void balanceScreenShowsTheAccountsBalanceAndTickets() {
        MainActivity main = startMain();
        logIn();
        AccountBalanceActivity balance = openBalance(main);
        // The test server starts the account at 10.00, with 2.00 in common tickets.
        waitUntil("balance", () -> text(balance, R.id.tv_balance_account_balance).equals("10.00"));
        assertEquals("2.00", text(balance, R.id.tv_count_common_ticket_account_balance));
        assertTrue(showsText(balance.getWindow().getDecorView(), balance.getString(R.string.text_points)));

        // points come from sign-ins: none yet; the sign-in control, then the streak in its place and one point
        waitUntil("points", () -> text(balance, R.id.tv_integral_account_balance).equals("0"));
        View signIn = balance.findViewById(R.id.ll_sign_in_account_balance);
        // A nonzero height waits until the control is laid out, not just made visible.
        waitUntil("sign-in control", () -> signIn.isShown() && signIn.getHeight() > 0);
        signIn.performClick();
        // Built as label, then 1, then the day label, for a one-day streak.
        String streak = balance.getString(R.string.series_sign) + 1 + balance.getString(R.string.day);
        waitUntil("streak", () -> balance.findViewById(R.id.tv_sign_in_account_balance).isShown()
                && text(balance, R.id.tv_sign_in_account_balance).equals(streak));
        assertFalse(signIn.isShown());
        waitUntil("points of the sign-in", () -> text(balance, R.id.tv_integral_account_balance).equals("1"));
    }

    @Test
    public void rechargeOrderStaysUnpaidUntilPaidThenBalanceGrows() throws Exception {
        MainActivity main = startMain();
        logIn();
        RechargeByAlipayActivity alipay = rechargeThirty(openBalance(main));
        String failure = alipay.getString(R.string.pay_failure);
        // With the default PayTask answer the app shows pay_failure and keeps the Alipay screen
        // open.
        waitUntil("Alipay answers unpaid", () -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alipay.isFinishing());

        // payOrder succeeds only if the app created the order on the server. Paying it makes the
        // balance 10 + 30 = 40.00 when the screen is reopened.
        assertTrue("the order was made on the server", LibraryServer.payOrder(tradeId(alipay)));
        AccountBalanceActivity again = openBalance(main);
        waitUntil("balance after payment", () -> text(again, R.id.tv_balance_account_balance).equals("40.00"));
    }

    @Test
    public void mobileCardRechargeShowsTheServersFailure() {
        MainActivity main = startMain();
        logIn();
        AccountBalanceActivity balance = openBalance(main);
        balance.findViewById(R.id.tv_recharge_account_balance).performClick();
        RechargeActivity recharge = startNext(balance, RechargeActivity.class);
        recharge.findViewById(R.id.rl_mobile_card_recharge).performClick();
        RechargeByMobileActivity amount = startNext(recharge, RechargeByMobileActivity.class);
        ((RadioGroup) amount.findViewById(R.id.rg_recharge_by_mobile)).check(R.id.rb_50_recharge_by_mobile);
        amount.findViewById(R.id.tv_next_step_recharge_by_mobile).performClick();
        RechargeByMobileStep2Activity card = startNext(amount, RechargeByMobileStep2Activity.class);
        ((EditText) card.findViewById(R.id.et_mobile_cardno_recharge_by_mobile)).setText("1234567890");
        ((EditText) card.findViewById(R.id.et_password_recharge_by_mobile)).setText("secret");
        card.findViewById(R.id.btn_confirm_recharge_by_mobile_step2).performClick();
        // The toast text comes from the server's failure reply and includes the card number typed
        // in.
        waitUntil("failure message", () -> toast().contains("card 1234567890 was not charged"));
        assertFalse(card.isFinishing());
    }

    @Test
    public void alipaySuccessClaimAloneCreditsNothing() throws Exception {
        MainActivity main = startMain();
        logIn();
        // The stub claims success with "9000". The app must still confirm the order with the
        // server, which reports it unpaid.
        PayTask.setAnswer("9000", "");
        RechargeByAlipayActivity alipay = rechargeThirty(openBalance(main));
        // The condition cannot throw checked exceptions, so reflection failures are rethrown as
        // AssertionError.
        waitUntil("order made", () -> {
            try {
                return tradeId(alipay) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the app asks the server for the order's state: not paid, so no result screen
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every started intent is drained, and none may be the result screen. Intents without a
        // component pass.
        for (android.content.Intent i; (i = shadowOf(alipay).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null
                    || !i.getComponent().getClassName().equals(RechargeResultActivity.class.getName()));
        }
        assertFalse(alipay.isFinishing());
        AccountBalanceActivity again = openBalance(main);
        // The balance stays at 10.00 because the claimed payment was never made on the server.
        waitUntil("balance", () -> text(again, R.id.tv_balance_account_balance).equals("10.00"));
    }
}
