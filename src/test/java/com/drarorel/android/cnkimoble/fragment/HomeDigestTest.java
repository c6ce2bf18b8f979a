/*
 * Checks the Home digest of followed fast-news categories for a logged-in user. Before the app
 * starts, the test logs in to the server directly, follows two category codes there and only then
 * starts the app and logs in through it. It waits for both digest rows and for every
 * recommendation row to be laid out, checks that the digest block is visible, then taps "more" and
 * expects the Attention tab to become selected.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Home shows a logged-in user the fast-news categories he follows; "more" leads to Attention. */
@RunWith(RobolectricTestRunner.class)
public class HomeDigestTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
        // Removing sticky events keeps an event posted by an earlier test in the same process from
        // being delivered to the new activity when it registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void followedCategoryRowLeadsToAttention() throws Exception {
        // the demo user follows a fast-news category (on another device, say), then logs in here
        JSONObject login = new JSONObject().put("username", "demo").put("clientid", "other")
                .put("password", MyCnkiAccount.Encrypt("demo1234", MyCnkiAccount.ENCRYPT_KEY));
        // The server login uses a different clientid and the password encrypted the same way the
        // account class does, giving a token that belongs to a separate session from the app's own
        // login.
        String token = ((JSONObject) SyncUtility.httpPost1(ServerAddr.login, login.toString()).nextValue())
                .getString("usertoken");
        // Two codes are followed so the digest can be checked for exactly two rows, one per
        // followed category.
        for (String code : new String[] {"I138", "I139"}) {
            SyncUtility.httpPost("/kuaibao/add", new JSONObject().put("usertoken", token).put("code", code)
                    .toString()).nextValue();
        }
        MainActivity main = startMain();
        logIn(main);
        main.findViewById(R.id.tab_home_layout).performClick();
        ListView rows = main.findViewById(R.id.fastnews_listview);
        waitUntil("both followed categories on Home", () -> rows.getChildCount() == 2);
        ListView recommended = main.findViewById(R.id.loginrecommend_listview);
        // The recommendation list must have more than one item and a child view for each, so Home
        // has finished binding before the visibility check.
        waitUntil("every recommendation", () -> recommended.getAdapter().getCount() > 1
                && recommended.getChildCount() == recommended.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.rl_homefastnews).getVisibility() == View.VISIBLE);
        // (a row's own tap sends an ordered broadcast that the test host cannot finish twice)
        main.findViewById(R.id.more_attention).performClick();
        // Selection of the Attention tab's layout is what shows the switch happened, since the
        // click may not finish synchronously.
        waitUntil("Attention tab", () -> main.findViewById(R.id.tab_attention_layout).isSelected());
    }
}
