/*
 * Tests the account screens reached from Me: profile, phone binding, password change, praise,
 * footprint and comment lists, and settings. Each test starts the main screen, usually logs in,
 * taps a Me row and takes the opened PersonViewActivity with startNext. It then checks the
 * screen's views or the MyCnkiAccount singleton. Server state is prepared through post() or read
 * back through LibraryServer (SMS codes). The font test adds an interceptor to the shared HTTP
 * client and removes it in finally, so the other tests are not affected.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.adapter.ListViewCell1;

import com.drarorel.android.server.SyncUtility;

import com.squareup.okhttp.Interceptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;
import stubs.server.LibraryServer;

@RunWith(RobolectricTestRunner.class)
public class PersonViewActivityTest extends AppTest {
    @Test
    public void profileShowsTheServersDataASaveKeepsThePhoneAndABindShowsTheNewNumber() {
        MainActivity main = startMain();
        PersonViewActivity info = openProfile(main);
        // The profile masks the middle four digits of the server's number.
        assertEquals("138****0000", profilePhone(info));
        // back saves the profile, its phone row (masked) included
        info.findViewById(R.id.person_info_topbar_back).performClick();
        waitUntil("saved", () -> info.getString(R.string.personInfo_save_success).equals(toast()));

        // Row 1 of the lower Me list opens the account security screen.
        tapMeRow(main, R.id.fragment_person_listview_bot, 1);
        PersonViewActivity security = startNext(main, PersonViewActivity.class);
        ListView rows = security.findViewById(R.id.person_account_listview);
        // Row 0 opens phone binding. The full number shown there proves that saving the masked row
        // left the stored number unchanged.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitUntil("the kept number", () -> showsText(security.getWindow().getDecorView(), "13800000000"));
        ((EditText) security.findViewById(R.id.person_phone_band_phone)).setText("13912345678");
        security.findViewById(R.id.person_phone_band_getcode).performClick();
        // The code only exists once the app's request reaches the server, so the test waits before
        // reading it.
        waitUntil("code sent", () -> LibraryServer.lastSmsCode("13912345678") != null);
        ((EditText) security.findViewById(R.id.person_phone_band_code)).setText(LibraryServer.lastSmsCode("13912345678"));
        security.findViewById(R.id.person_phone_band_ok).performClick();
        waitUntil("bound", () -> "13912345678".equals(MyCnkiAccount.getInstance().getPhoneNum()));
        main.findViewById(R.id.person_portrait).performClick();
        PersonViewActivity again = startNext(main, PersonViewActivity.class);
        // The new number is masked the same way: 13912345678 shows as 139****5678.
        assertEquals("139****5678", profilePhone(again));
    }

    @Test
    public void anEditedEmailShowsInTheProfile() {
        MainActivity main = startMain();
        PersonViewActivity info = openProfile(main);
        ListView rows = info.findViewById(R.id.person_info_listview1);
        editRow(info, rows, 6, "new@example.com");
        // The row's content is updated from the input screen's result, and so is the singleton
        // account.
        assertEquals("new@example.com", ((ListViewCell1) rows.getItemAtPosition(6)).mContent);
        assertEquals("new@example.com", MyCnkiAccount.getInstance().getEmail());
    }

    /** The row shows a long name cut short; back saves the name as typed. */
    @Test
    public void aLongRealNameIsSavedWhole() {
        MainActivity main = startMain();
        PersonViewActivity info = openProfile(main);
        ListView rows = info.findViewById(R.id.person_info_listview1);
        // Row 2 is the real name. The 20-character name is displayed as its first 19 characters
        // followed by "...".
        editRow(info, rows, 2, "Alexandra Montgomery");
        waitUntil("row shown again", () -> showsText(rows, "Alexandra Montgomer..."));
        info.findViewById(R.id.person_info_topbar_back).performClick();
        waitUntil("saved", () -> info.getString(R.string.personInfo_save_success).equals(toast()));
        assertEquals("Alexandra Montgomery", MyCnkiAccount.getInstance().getRealName());
    }

    /**
     * Logs the demo user in and opens the profile once the login's own requests (the user's info) have
     * answered: the profile shows the account as it stands when it opens.
     */
    private static PersonViewActivity openProfile(MainActivity main) {
        logIn(main);
        // Waiting for the login's requests lets the profile open on the account's current data,
        // not a half-loaded one.
        waitForRequests();
        main.findViewById(R.id.person_portrait).performClick();
        PersonViewActivity info = startNext(main, PersonViewActivity.class);
        waitUntil("real name", () -> showsText(info.getWindow().getDecorView(), "示例用户"));
        return info;
    }

    /** Taps the profile row, types the text on the input screen, completes it and hands its result back. */
    private static void editRow(PersonViewActivity info, ListView rows, int position, String text) {
        rows.performItemClick(rows.getChildAt(position), position, position);
        // The shadow records the for-result start. Its intent is used both to build the input
        // screen and to key the result handed back.
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        PersonInPutActivity input = show(edit.intent, PersonInPutActivity.class);
        waitUntil("input field", () -> input.findViewById(R.id.content) != null);
        ((EditText) input.findViewById(R.id.content)).setText(text);
        input.findViewById(R.id.person_input_topbar_complete).performClick();
        // The input screen's result code and intent are handed back to the profile as if the input
        // screen had finished normally.
        shadowOf(info).receiveResult(edit.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** The phone row of the profile, as its list holds it. */
    private static String profilePhone(PersonViewActivity info) {
        ListView rows = info.findViewById(R.id.person_info_listview1);
        // Row 5 of the profile list is the phone row.
        return ((ListViewCell1) rows.getItemAtPosition(5)).mContent;
    }

    private PersonViewActivity passwordForm(MainActivity main) {
        logIn(main);
        tapMeRow(main, R.id.fragment_person_listview_bot, 1);
        PersonViewActivity security = startNext(main, PersonViewActivity.class);
        ListView rows = security.findViewById(R.id.person_account_listview);
        // Row 2 of the account list opens the password form, and the wait covers its fields being
        // created.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        waitUntil("password form", () -> security.findViewById(R.id.person_pwd_ok) != null);
        return security;
    }

    @Test
    public void changesPasswordThenLogsInWithIt() {
        MainActivity main = startMain();
        PersonViewActivity security = passwordForm(main);
        ((EditText) security.findViewById(R.id.person_pwd_oldpwd_edit)).setText("demo1234");
        ((EditText) security.findViewById(R.id.person_pwd_newpwd_edit)).setText("newpass99");
        ((EditText) security.findViewById(R.id.person_pwd_repwd_edit)).setText("newpass99");
        security.findViewById(R.id.person_pwd_ok).performClick();
        waitUntil("success dialog", () -> dialogShows(security.getString(R.string.pw_change_success)));
        // Confirming the success dialog logs the user out and opens the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        LoginActivity login = startNext(security, LoginActivity.class);
        waitUntil("logged out", () -> !MyCnkiAccount.getInstance().isLogin());
        ((EditText) login.findViewById(R.id.et_username_login)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("newpass99");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login with the new password", () -> MyCnkiAccount.getInstance().isLogin());
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() {
        MainActivity main = startMain();
        PersonViewActivity security = passwordForm(main);
        ((EditText) security.findViewById(R.id.person_pwd_oldpwd_edit)).setText("demo1234");
        ((EditText) security.findViewById(R.id.person_pwd_newpwd_edit)).setText("newpass99");
        ((EditText) security.findViewById(R.id.person_pwd_repwd_edit)).setText("newpass98");
        security.findViewById(R.id.person_pwd_ok).performClick();
        // The toast is read at once, so the mismatch must be caught on the click itself, with no
        // server request.
        assertEquals(security.getString(R.string.text_password_no_match), toast());
        // A null latest dialog also passes, because no dialog at all means no success was shown.
        assertFalse(ShadowDialog.getLatestDialog() != null && dialogShows(security.getString(R.string.pw_change_success)));
    }

    @Test
    public void aRefusedPasswordChangeKeepsTheUserLoggedIn() {
        MainActivity main = startMain();
        PersonViewActivity security = passwordForm(main);
        ((EditText) security.findViewById(R.id.person_pwd_oldpwd_edit)).setText("wrong1234");
        ((EditText) security.findViewById(R.id.person_pwd_newpwd_edit)).setText("newpass99");
        ((EditText) security.findViewById(R.id.person_pwd_repwd_edit)).setText("newpass99");
        security.findViewById(R.id.person_pwd_ok).performClick();
        waitUntil("refusal dialog", () -> dialogShows("wrong old password"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Running the looper after confirming the refusal lets any follow-up work happen before
        // the user is checked as still logged in and the form as still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyCnkiAccount.getInstance().isLogin());
        assertFalse(security.isFinishing());
    }

    /** What a reader's earlier visits left on the server, posted as the app posts them. */
    private static void post(String path, String... pairs) throws Exception {
        // The body carries the logged-in user's token, so post() is valid only after logIn.
        JSONObject json = new JSONObject().put("usertoken", MainActivity.GetSyncUtility().getToken());
        // Arguments alternate key and value. For example ("typeid", "CJFD") adds typeid=CJFD, and
        // an odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(pairs[i], pairs[i + 1]);
        }
        // The server must answer with result true, or the test fails before any screen is checked.
        assertTrue(new JSONObject(SyncUtility.httpPost(path, json.toString())).getBoolean("result"));
    }

    @Test
    public void praisesAndFootprintsListTheServersRecords() throws Exception {
        MainActivity main = startMain();
        logIn(main);
        post("/comment/praise", "typeid", "CJFD", "fileid", "JSKX202301001", "title", "点赞过的文献");
        post("/literature/browse/add", "odatatype", "CJFD", "fileid", "JSKX202301002", "flag", "0",
                "title", "浏览过的文献", "scholar", "0");
        // Row 1 of the upper Me list shows praised records, and row 2 shows footprints.
        tapMeRow(main, R.id.fragment_person_listview, 1);
        PersonViewActivity praise = startNext(main, PersonViewActivity.class);
        waitUntil("praised title", () -> showsText(praise.getWindow().getDecorView(), "点赞过的文献"));
        tapMeRow(main, R.id.fragment_person_listview, 2);
        PersonViewActivity footprints = startNext(main, PersonViewActivity.class);
        waitUntil("visited title", () -> showsText(footprints.getWindow().getDecorView(), "浏览过的文献"));
    }

    @Test
    public void myCommentsOpenForMembersOnly() throws Exception {
        MainActivity main = startMain();
        // Logged out, the comments row opens the login screen instead of the list.
        tapMeRow(main, R.id.fragment_person_listview, 0);
        startNext(main, LoginActivity.class);
        logIn(main);
        post("/comment/add", "typeid", "CJFD", "fileid", "JSKX202301001", "title", "评论过的文献",
                "content", "写得清楚");
        tapMeRow(main, R.id.fragment_person_listview, 0);
        PersonViewActivity comments = startNext(main, PersonViewActivity.class);
        waitUntil("my comment", () -> showsText(comments.getWindow().getDecorView(), "写得清楚"));
    }

    /** Switched on while the font server can't be reached, the font download tries once and ends. */
    @Test
    public void fontDownloadOfflineEndsAfterAFailedRequest() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Only font URLs are counted and failed with an IOException. Every other request goes
        // through, so the rest of the app keeps working.
        Interceptor offline = chain -> {
            if (chain.request().urlString().contains("/static/fonts/")) {
                tries.incrementAndGet();
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        };
        MainActivity.getHttpClient().interceptors().add(offline);
        try {
            MainActivity main = startMain();
            tapMeRow(main, R.id.fragment_person_listview_bot, 2);
            PersonViewActivity settings = startNext(main, PersonViewActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            ToggleButton fonts = settings.findViewById(R.id.tbn_auto_download_fonttype_setting);
            // If the toggle is already on it is switched off first, so the next click always
            // switches it on and starts a download.
            if (fonts.isChecked()) {
                fonts.performClick();
            }
            fonts.performClick();
            waitUntil("font request", () -> tries.get() > 0);
            // The pause gives any retry time to happen, so the count of exactly one shows the
            // download gave up after a single failure.
            Thread.sleep(1000);
            assertEquals(1, tries.get());
        } finally {
            MainActivity.getHttpClient().interceptors().remove(offline);
        }
    }

    @Test
    public void settingIsKeptWhenTheAppCloses() {
        MainActivity main = startMain();
        tapMeRow(main, R.id.fragment_person_listview_bot, 2);
        PersonViewActivity settings = startNext(main, PersonViewActivity.class);
        ToggleButton keepLight = settings.findViewById(R.id.tbn_keep_screen_light_setting);
        // The starting state is recorded so the test works whichever way the setting was before.
        boolean was = keepLight.isChecked();
        keepLight.performClick();
        settings.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        // Backing out of settings and then twice out of the main screen closes the app. The
        // default equals the old value, so an unsaved change fails the check.
        assertEquals(!was, main.getSharedPreferences("cnki_mobile", Context.MODE_PRIVATE)
                .getBoolean("BlockIntoStandby", was));
    }
}
