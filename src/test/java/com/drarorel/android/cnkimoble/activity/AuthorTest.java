/*
 * Drives the author page that CrectorActivity shows for the namecode and name extras, starting
 * from the logged-in main screen that RecordDetailTest.loggedInMain returns. The test waits for
 * the profile text and for the order label on tv_attention_creator, then taps that label to
 * follow. A second activity is then built from the same intent, and it must show no_order, so the
 * follow state has to come back from the server rather than from the first activity's views.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** An author's page (as an author link opens it) and following the author. */
@RunWith(RobolectricTestRunner.class)
public class AuthorTest extends AppTest {

    @Test
    public void authorPageShowsProfileAndFollows() {
        MainActivity main = RecordDetailTest.loggedInMain();
        // The same intent serves both visits, so both ask about the same author.
        Intent link = new Intent(main, CrectorActivity.class).putExtra("namecode", "000001").putExtra("name", "张明");
        CrectorActivity author = Robolectric.buildActivity(CrectorActivity.class, link).setup().get();
        TextView follow = author.findViewById(R.id.tv_attention_creator);
        waitUntil("profile", () -> showsText(author.getWindow().getDecorView(), "示例大学")
                && follow.getText().toString().equals(author.getString(R.string.order)));
        follow.performClick();
        waitUntil("followed", () -> follow.getText().toString().equals(author.getString(R.string.no_order)));
        // a new visit reads the follow from the server
        CrectorActivity again = Robolectric.buildActivity(CrectorActivity.class, link).setup().get();
        TextView shown = again.findViewById(R.id.tv_attention_creator);
        waitUntil("follow state", () -> shown.getText().toString().equals(author.getString(R.string.no_order)));
    }
}
