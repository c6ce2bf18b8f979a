/*
 * One Robolectric test, starting from the logged-in attention tab opened by openAttentionTab. The
 * tab must show its kinds, among them hot topics and today's literature. Its "+" button opens
 * AddAttentionActivity, whose grid offers six things to follow. Tapping the first of them starts
 * SubjectAddActivity.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SubjectAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attention tab with its eight followed kinds, and its "+" grid of what to follow. */
@RunWith(RobolectricTestRunner.class)
public class AttentionHubTest extends AttentionTestBase {

    @Test
    public void attentionTabShowsKindsAndAddGridOpensSubjects() {
        MainActivity main = openAttentionTab();
        waitUntil("attention tabs", () -> showsText(main.getWindow().getDecorView(), main.getString(R.string.hot_topic)));
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.today_literature)));

        main.findViewById(R.id.add_iv).performClick();
        AddAttentionActivity add = startNext(main, AddAttentionActivity.class);
        GridView grid = (GridView) add.findViewById(R.id.subscribe_gridview);
        // The add grid holds six items.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The started Intent is read from the add screen's shadow, not run.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SubjectAddActivity.class.getName(), next.getComponent().getClassName());
    }
}
