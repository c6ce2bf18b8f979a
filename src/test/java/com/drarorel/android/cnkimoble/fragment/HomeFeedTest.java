/*
 * Checks the guest Home feed: recommended literature loads from the server into the not-logged-in
 * list. Tapping a row starts a record screen carrying that item's id, and the record screen then
 * shows the item's title. The login text starts LoginActivity. homeFilled is shared setup that
 * returns only once the list adapter holds at least one item.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.AppTest;

/** The Home feed of a guest: recommended literature from the server, a row opens its record. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
    }

    /**
     * Package-private and static so other tests in this package can reuse it; an adapter count
     * above zero means the server's reply has been bound.
     */
    static MainActivity homeFilled() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.nologinlist);
        waitUntil("recommended literature", () -> list.getAdapter().getCount() > 0);
        return main;
    }

    /**
     * The zh-rCN qualifier runs this test with the Chinese resources, matching the seeded Chinese
     * record titles.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void recommendedRowOpensItsRecord() throws Exception {
        MainActivity main = homeFilled();
        ListView list = main.findViewById(R.id.nologinlist);
        assertTrue(list.getAdapter().getCount() > 1);
        // Waiting until every adapter item has a child view ensures getChildAt(0) is not null when
        // the click is performed.
        waitUntil("every row in the page", () -> list.getChildCount() == list.getAdapter().getCount());
        PagerDirector_lBean first = (PagerDirector_lBean) list.getAdapter().getItem(0);
        // Clearing earlier started activities means the next one read can only be the one this row
        // click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(record);
        assertEquals(first.getId(), record.getStringExtra("id"));
        // The activity class is read from the intent's component rather than fixed, so the test
        // follows whichever record screen the row chose for the item's kind.
        Activity detail = show(record, Class.forName(record.getComponent().getClassName()).asSubclass(Activity.class));
        waitUntil("record title", () -> showsText(detail.getWindow().getDecorView(), first.getTitle()));
    }

    @Test
    public void loginTextOpensLogin() {
        MainActivity main = startMain();
        main.findViewById(R.id.login_text).performClick();
        assertNotNull(waitStarted(LoginActivity.class));
    }
}
