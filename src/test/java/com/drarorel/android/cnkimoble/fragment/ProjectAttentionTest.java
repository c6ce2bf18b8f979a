/*
 * Tests the project page (index 4) of the attention tab. A category followed through the server
 * must show its open funding project there. From the add screen, reached through page 4 and entry
 * 5, a category's detail screen follows it with one tap on its custom button and cancels it with a
 * second tap. Each step is checked against the server's gets list.
 */
package com.drarorel.android.cnkimoble.fragment;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.ProjectAttentionTempActivity;
import com.drarorel.android.cnkimoble.activity.ProjectCustomDetailActivity;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A followed project category shows its funding projects open for application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for the list row below the header
public class ProjectAttentionTest extends AttentionTestBase {

    @Test
    public void followedItemIsListedOnItsPage() {
        MainActivity main = startMainBound();
        logIn();
        follow("/project/add", "sortcode", "I139");
        main.findViewById(com.drarorel.android.cnkimobile.R.id.tab_attention_layout).performClick();
        showPage(main, 4);
        waitUntil("followed item", () -> showsText(root(main), "示例青年科学基金项目申报"));
    }

    /** Add side: "+" then projects, a category, its follow button; a second tap cancels it. */
    @Test
    public void followAndCancelFromTheAddScreen() {
        MainActivity main = openAttentionTab();
        ProjectAttentionTempActivity add = openAdd(main, 4, 5, ProjectAttentionTempActivity.class);
        ListView list = (ListView) add.findViewById(R.id.listview_project_attention_temp);
        // The adapter stays null until the categories load, so both conditions must hold before a
        // row can be clicked.
        waitUntil("project categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // The code is read from the intent the row click queued. peekNextStartedActivity leaves
        // that intent in place, so startNext can still start it, and the server checks match this
        // exact category.
        String code = ((ProjectAttentionItemBean) org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity()
                .getSerializableExtra("project_item_bean")).code;
        ProjectCustomDetailActivity detail = startNext(add, ProjectCustomDetailActivity.class);
        detail.findViewById(R.id.rl_custom).performClick();
        waitUntil("server holds the category", () -> held("/project/gets").contains(code));
        // The no_order text shows the screen took in the follow, so the next tap on the same view
        // cancels it rather than following it again.
        waitUntil("cancel offered", () -> showsText(root(detail), detail.getString(R.string.no_order)));
        detail.findViewById(R.id.rl_custom).performClick();
        waitUntil("server dropped the category", () -> !held("/project/gets").contains(code));
    }
}
