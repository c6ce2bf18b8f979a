/*
 * Checks that opening a record starts the detail screen for its type, handing it the record's id
 * and type. The first test taps the first recommended record on the home list. The second calls
 * CheckLiteratureType.checkType directly with a table of type codes. Each test reads the started
 * intent from the main activity's shadow.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** A record opens the screen of its type (CheckLiteratureType). */
@RunWith(RobolectricTestRunner.class)
public class OpenRecordTest extends AppTest {

    @Test
    public void homeRecommendedRecordOpensItsTypesScreen() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.nologinlist);
        // The list is filled only after the recommended records arrive, so reading item 0 earlier
        // would find no adapter or an empty one.
        waitUntil("recommended records", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The bean is read before the click so the expected id and type come from the same row
        // that is tapped.
        PagerDirector_lBean bean = (PagerDirector_lBean) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The message names the record's type and the screen that opened, so a failure shows which
        // type went where.
        assertEquals(bean.getType() + " -> " + intent.getComponent().getShortClassName(),
                bean.getId(), intent.getStringExtra("id"));
        assertEquals(bean.getType(), intent.getStringExtra("type"));
    }

    /** The five-argument form knows reference books, patents and the sub-codes of BASICEDU/CHKD. */
    @Test
    public void typeCodesPickTheirScreens() {
        MainActivity main = startMain();
        // Each row holds a type code, a sub-code and the detail screen expected for them; "XYZ" is
        // a code with no branch of its own.
        String[][] cases = {{"CDFD", "", BoShuo_DetailActivity.class.getName()},
                {"CPFD", "", Conference_DetailActivity.class.getName()},
                {"CRFD", "", ReferenceBook_DetailActivity.class.getName()},
                {"SCPD", "", Patent_DetailActivity.class.getName()},
                {"BASICEDU", "cfnd", NewsPaper_DetailActivity.class.getName()},
                {"CHKD", "CHKJ", Journal_DetailActivity.class.getName()},
                {"XYZ", "", OtherSame_DetailActivity.class.getName()}};
        for (String[] c : cases) {
            CheckLiteratureType.checkType(main, "X1", c[0], 3, c[1]);
            // The five-argument form starts its screen for a result, so the intent is taken from
            // the for-result queue.
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(c[0], c[2], intent.getComponent().getClassName());
            // The default of 0 differs from the 3 passed in, so a missing "position" extra fails
            // the check.
            assertEquals(3, intent.getIntExtra("position", 0));
        }
        // The three-argument form has no patent branch.
        CheckLiteratureType.checkType(main, "X1", "SCPD");
        // The three-argument form starts its screen with a plain start, so the intent is read from
        // the ordinary queue.
        assertEquals(OtherSame_DetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
