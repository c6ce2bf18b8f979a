/*
 * Checks the organisation home page that replaces the normal Home feed for a user associated with
 * an organisation. associate logs in to the server as another client and links the demo account to
 * an organisation before the app starts. After logging in and waiting for organisation info, the
 * Home tab must hold LeaderManagerFragment with the organisation page loaded in its WebView. Its
 * search button and literature links must start the search screens. A second test turns the
 * setting off in the person settings screen and expects the plain HomeFragment back. homeTab finds
 * whichever of the two fragments is currently visible.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.activity.Search_Activity;
import com.drarorel.android.cnkimoble.activity.Search_ResultActivity;
import com.drarorel.android.cnkimoble.manager.OrganInfoManager;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** The organisation (leader) home page on the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class LeaderHomeTest extends AppTest {
    /** On the server, the demo user is associated with an organisation (on another device, say). */
    private static void associate(String org, String pwd) throws Exception {
        // The password is encrypted with the account class's key exactly as the app sends it;
        // clientid "other" keeps this session apart from the app's own login.
        JSONObject login = new JSONObject().put("username", "demo").put("clientid", "other")
                .put("password", MyCnkiAccount.Encrypt("demo1234", MyCnkiAccount.ENCRYPT_KEY));
        String token = ((JSONObject) SyncUtility.httpPost1(ServerAddr.login, login.toString()).nextValue())
                .getString("usertoken");
        SyncUtility.httpPost("/org/relate", new JSONObject().put("usertoken", token)
                .put("orgname", org).put("orgpwd", pwd).toString()).nextValue();
    }

    /**
     * Returns the first fragment that is a HomeFragment or LeaderManagerFragment and whose view is
     * currently shown, or null when none is; String.valueOf in the caller turns that null into a
     * readable failure message.
     */
    private static Fragment homeTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ((f instanceof HomeFragment || f instanceof LeaderManagerFragment)
                    && f.getView() != null && f.getView().isShown()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void leaderOrganisationGetsItsIndexPageOnHome() throws Exception {
        associate("exampleuniv", "org123");
        MainActivity main = startMain();
        logIn(main);
        waitUntil("organisation info", () -> OrganInfoManager.getInstance().getOrganInfoBean() != null);
        main.findViewById(R.id.tab_home_layout).performClick();
        // Idling the main looper runs the fragment transaction and page load posted by the tab
        // click before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = homeTab(main);
        assertTrue(String.valueOf(home), home instanceof LeaderManagerFragment);
        WebView page = home.getView().findViewById(R.id.webView_leader_manager);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/web/org.html?org=exampleuniv"));

        // the search button is handled by HomeFragment (sticky ViewClickEvent)
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the screens started before
        }
        // Because the loop above emptied the queue of started activities, the next one read must
        // come from this click.
        home.getView().findViewById(R.id.edit_search_layout_leader_manager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Search_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a literature link on the page opens the search result for its key
        page.getWebViewClient().shouldOverrideUrlLoading(page, url.replace("org.html?org=exampleuniv",
                "link?type=Literature&key=" + URLEncoder.encode("机器学习", "UTF-8")));
        // The link URL reuses the loaded page URL, swapping only the page part, so it keeps the
        // test server's host. The key is UTF-8 URL-encoded there and must arrive decoded in the
        // search extra.
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(Search_ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("机器学习", result.getStringExtra("search"));
    }

    @Test
    public void settingOffKeepsTheHomeFeed() throws Exception {
        associate("exampleuniv", "org123");
        MainActivity main = startMain();
        logIn(main);
        waitUntil("organisation info", () -> OrganInfoManager.getInstance().getOrganInfoBean() != null);
        // Row 2 of the Me tab's bottom list is the one that starts PersonViewActivity, which
        // startNext then brings up.
        tapMeRow(main, R.id.fragment_person_listview_bot, 2);
        PersonViewActivity settings = startNext(main, PersonViewActivity.class);
        ToggleButton show = settings.findViewById(R.id.tbn_show_organ_index_setting);
        // The switch must start visible and on for an associated organisation, so one click turns
        // the organisation page off.
        assertTrue(show.isShown() && show.isChecked());
        show.performClick();
        // Going back before tapping Home lets the main screen pick up the changed setting when it
        // resumes.
        settings.onBackPressed();
        main.findViewById(R.id.tab_home_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(homeTab(main) instanceof HomeFragment);
    }
}
