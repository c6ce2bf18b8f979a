/*
 * Robolectric tests of the thesis detail screen, BoShuo_DetailActivity. The screen is always
 * reached as the lists reach it, through CheckLiteratureType with the "CDFD" type, and a test goes
 * on only once the title matches. openThesis and loggedInMain are static so other test classes can
 * share them. Favourite, comment and praise run with a logged-in user; one test runs the same
 * three actions as a guest and expects a login prompt each time. The share test runs without a
 * WeChat client, so sharing fails and a toast reports it.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTest;

/** A thesis record: details, favourites, comments, praise, share. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest extends AppTest {
    /**
     * A record id that begins with "CDFD", the type code that openThesis passes to checkType.
     */
    static final String THESIS = "CDFD202210001001";
    /**
     * The title the seeded record carries; openThesis waits for exactly this text.
     */
    static final String TITLE = "面向边缘计算的任务调度示例研究";

    /** Opens a record from the main screen, as the lists do, and waits for its details. */
    static BoShuo_DetailActivity openThesis(MainActivity main, String id, String title) {
        // checkType starts the detail screen from main, and startNext then takes that started
        // activity.
        CheckLiteratureType.checkType(main, id, "CDFD");
        BoShuo_DetailActivity detail = startNext(main, BoShuo_DetailActivity.class);
        // The title view equal to the expected title means the record's details have arrived.
        waitUntil("record details", () -> ((TextView) detail.findViewById(R.id.title)).getText().toString().equals(title));
        return detail;
    }

    static MainActivity loggedInMain() {
        // Each call starts a new main screen, then logs in on it.
        MainActivity main = startMain();
        logIn(main);
        return main;
    }

    @Test
    public void recordShowsItsDetails() {
        BoShuo_DetailActivity detail = openThesis(startMain(), THESIS, TITLE);
        View root = detail.getWindow().getDecorView();
        // The author, keywords, conclusion and supervisor of the seeded record, each looked for
        // anywhere in the window.
        assertTrue(showsText(root, "张明"));
        assertTrue(showsText(root, "边缘计算;任务调度"));
        assertTrue(showsText(root, "示例性的结论"));
        assertTrue(showsText(root, "李华"));
        // a reference-book entry shows its word as the title
        ReferenceBook_DetailActivity entry = show(new android.content.Intent(detail, ReferenceBook_DetailActivity.class)
                .putExtra("id", "R0010001").putExtra("type", "CRFD"), ReferenceBook_DetailActivity.class);
        // A reference-book entry, type "CRFD", shows its headword "算法" in the title view.
        waitUntil("entry", () -> ((TextView) entry.findViewById(R.id.title)).getText().toString().equals("算法"));
    }

    @Test
    public void favouriteIsStoredAndShown() {
        BoShuo_DetailActivity detail = openThesis(loggedInMain(), THESIS, TITLE);
        TextView favourite = detail.findViewById(R.id.text_collection);
        // The button is tapped only once it is enabled. Its enabled state is what the test treats
        // as the favourite state having loaded.
        waitUntil("favourite enabled", favourite::isEnabled);
        favourite.performClick();
        // A stored favourite leaves the button disabled and labelled inmyfavorite.
        waitUntil("favourite stored", () -> !favourite.isEnabled()
                && favourite.getText().toString().equals(detail.getString(R.string.inmyfavorite)));
        // a second visit reads the stored state from the server
        BoShuo_DetailActivity again = openThesis(MainActivity.getInstance(), THESIS, TITLE);
        TextView shown = again.findViewById(R.id.text_collection);
        // The label resource is read through the first screen. The second screen shows the same
        // string.
        waitUntil("favourite state", () -> shown.getText().toString().equals(detail.getString(R.string.inmyfavorite)));
    }

    @Test
    public void commentIsPostedAndListed() {
        BoShuo_DetailActivity detail = openThesis(loggedInMain(), THESIS, TITLE);
        ((EditText) detail.findViewById(R.id.edit_issue)).setText("很有启发的示例");
        // Posts the comment typed into edit_issue.
        detail.findViewById(R.id.text_issue).performClick();
        android.widget.ListView comments = detail.findViewById(R.id.commentlistview);
        // Exactly one row means this comment is the record's only one.
        waitUntil("comment listed", () -> comments.getAdapter().getCount() == 1);
        // the list sits in a scroll view without room for rows here: the row is made as the list makes it
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("很有启发的示例", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        // "demo" is the name of the account that logIn signs in.
        assertEquals("demo", ((TextView) row.findViewById(R.id.comment_username)).getText().toString());
    }

    @Test
    public void praiseCountsOncePerUser() {
        BoShuo_DetailActivity detail = openThesis(loggedInMain(), THESIS, TITLE);
        TextView count = detail.findViewById(R.id.prize_count);
        detail.findViewById(R.id.prize).performClick();
        // The first praise raises the count from nothing to "1".
        waitUntil("praise counted", () -> count.getText().toString().equals("1"));
        detail.findViewById(R.id.prize).performClick();
        // A second praise by the same user gives only the already_recommended toast.
        waitUntil("already praised", () -> detail.getString(R.string.already_recommended).equals(ShadowToast.getTextOfLatestToast()));
        // The count stays "1" after the repeated tap.
        assertEquals("1", count.getText().toString());
    }

    /** Comment, praise and download ask a guest to log in and send nothing. */
    @Test
    public void guestIsAskedToLogIn() {
        // No login here, so each of the three taps meets the guest path.
        MainActivity main = startMain();
        BoShuo_DetailActivity detail = openThesis(main, THESIS, TITLE);
        // Comment, praise and download each run through the same prompt, confirm and login-screen
        // steps.
        for (int id : new int[] {R.id.text_issue, R.id.prize, R.id.text_download}) {
            detail.findViewById(id).performClick();
            // The latest dialog must carry the login prompt text.
            assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    detail.getString(R.string.text_login_prompt)));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
            // Confirming the prompt starts LoginActivity. Taking it here lets the next tap's
            // dialog be found fresh.
            startNext(detail, LoginActivity.class);
        }
    }

    @Test
    public void shareReportsMissingClient() {
        BoShuo_DetailActivity detail = openThesis(startMain(), THESIS, TITLE);
        detail.findViewById(R.id.share).performClick();
        // The share tap opens a PopupWindow, found through the application's shadow.
        android.widget.PopupWindow panel = org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.wechat_share).performClick();
        // With no WeChat client present, sharing fails and the text_share_failed toast is shown.
        waitUntil("share failed", () -> detail.getString(R.string.text_share_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The panel has closed after the failed share.
        assertTrue(!panel.isShowing());
    }
}
