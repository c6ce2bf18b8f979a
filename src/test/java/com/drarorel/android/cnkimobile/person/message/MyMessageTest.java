/*
 * Checks the message entry on the Me screen. answerOrganisationQuestion works on the server
 * directly: it logs in as the demo user under another client id, relates that user to an
 * organisation and answers its question, so an audit reply exists before the app starts. The first
 * test logs in, waits for the red dot, opens the list, and checks that the reply is shown and the
 * dot is gone. The second test checks that a guest is sent to the login screen.
 */
package com.drarorel.android.cnkimobile.person.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Reading my messages (the organisations' audit replies). */
@RunWith(RobolectricTestRunner.class)
public class MyMessageTest extends AppTest {
    /** On the server, the demo user answers an organisation's question (on another device, say). */
    private static void answerOrganisationQuestion(String answer) throws Exception {
        // The password is encrypted with MyCnkiAccount's key, so the server receives it in the
        // form an app login sends.
        JSONObject login = new JSONObject().put("username", "demo").put("clientid", "other")
                .put("password", MyCnkiAccount.Encrypt("demo1234", MyCnkiAccount.ENCRYPT_KEY));
        // nextValue parses the reply as JSON. A failed login without a usertoken makes getString
        // throw JSONException, which ends the test here.
        String token = ((JSONObject) SyncUtility.httpPost1(ServerAddr.login, login.toString()).nextValue())
                .getString("usertoken");
        // Each call parses its reply with nextValue, so a non-JSON answer throws and fails the
        // test at the step that went wrong.
        SyncUtility.httpPost("/org/relate", new JSONObject().put("usertoken", token)
                .put("orgname", "exampletcm").put("orgpwd", "tcm123").toString()).nextValue();
        SyncUtility.httpPost("/org/answer", new JSONObject().put("usertoken", token)
                .put("answer", answer).toString()).nextValue();
    }

    @Test
    public void auditReplyIsListedAfterLogin() throws Exception {
        // The answer is posted before the app starts, so the reply already exists when the app
        // loads messages after login.
        answerOrganisationQuestion("上海");
        MainActivity main = startMain();
        logIn(main);
        waitUntil("red dot on Me", () -> main.findViewById(R.id.message_red).isShown());
        main.findViewById(R.id.message_layout).performClick();
        MyMessageActivity messages = startNext(main, MyMessageActivity.class);
        waitUntil("audit message", () -> showsText(messages.getWindow().getDecorView(),
                messages.getString(R.string.audit_passed)));
        assertTrue(showsText(messages.findViewById(R.id.message_list),
                messages.getString(R.string.audit_passed_content, "示例中医药大学")));
        // The placeholder image for an empty list must be hidden once the reply is listed.
        assertFalse(messages.findViewById(R.id.message_nodata_img).isShown());
        // Opening the list clears the red dot on the main screen.
        assertFalse(main.findViewById(R.id.message_red).isShown());
    }

    @Test
    public void guestIsSentToLogin() {
        // No logIn call here, so the Me tab has no account.
        MainActivity main = startMain();
        main.findViewById(R.id.tab_person_layout).performClick();
        main.findViewById(R.id.message_layout).performClick();
        startNext(main, LoginActivity.class);
    }
}
