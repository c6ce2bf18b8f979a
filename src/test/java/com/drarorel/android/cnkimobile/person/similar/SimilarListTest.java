/*
 * Checks the "similar" action on the footprints list. visited posts browse records to the server
 * under the logged-in token, so they show up as footprints. tapSimilar scrolls the footprint list
 * until it finds the row with a given title and taps that row's similar button. lists checks a
 * similar screen's adapter for a title. Each record type opens its own screen: journal article,
 * patent and thesis.
 */
package com.drarorel.android.cnkimobile.person.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.Boshi_DetailActivity;
import com.drarorel.android.cnkimoble.activity.Boshi_Detail_MoreActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.MoreSimilar_ListActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.server.SyncUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Me -> Footprints -> "similar" on a visited record lists records like it. */
@RunWith(RobolectricTestRunner.class)
public class SimilarListTest extends AppTest {
    /** A visit to a record, posted as a detail screen posts it. */
    private static void visited(String type, String id, String title) throws Exception {
        // The token comes from the app's logged-in session, so logIn must run before visited.
        JSONObject json = new JSONObject().put("usertoken", MainActivity.GetSyncUtility().getToken())
                .put("odatatype", type).put("fileid", id).put("flag", "0").put("title", title).put("scholar", "0");
        // The test fails at once unless the server reports result true.
        assertTrue(new JSONObject(SyncUtility.httpPost("/literature/browse/add", json.toString())).getBoolean("result"));
    }

    /** Taps "similar" on the footprint row that shows the title. */
    private static void tapSimilar(ListView rows, String title) {
        // setSelection scrolls row i into view, and idle lets the list lay it out. getChildAt
        // takes an index among visible children, so with the first visible position at 4 and i at
        // 6 it reads child 2.
        for (int i = 0; i < rows.getCount(); i++) {
            rows.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
            TextView shown = row.findViewById(R.id.person_footprint_listview_title);
            // A row without this title view yields null and is skipped.
            if (shown != null && shown.getText().toString().equals(title)) {
                row.findViewById(R.id.person_footprint_listview_search).performClick();
                return;
            }
        }
        // Reached only when no row's title matches.
        throw new AssertionError("no footprint " + title);
    }

    private static boolean lists(Adapter rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // The three similar screens hold different item types. Any other type yields null,
            // which never equals the wanted title.
            String shown = row instanceof SimilarInfo ? ((SimilarInfo) row).getTitle()
                    : row instanceof PagerDirector_lBean ? ((PagerDirector_lBean) row).getTitle()
                    : row instanceof BoShi_DetailBean ? ((BoShi_DetailBean) row).getTitle() : null;
            // Calling equals on the non-null title keeps a null shown value safe.
            if (title.equals(shown)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void footprintsOpenSimilarJournalArticlesPatentsAndTheses() throws Exception {
        MainActivity main = startMain();
        logIn(main);
        visited("CJFD", "JSKX202301001", "基于深度学习的文本分类示例研究");
        visited("SCPD", "CN000000001A", "一种文本自动分类示例装置");
        visited("CDFD", "CDFD202210001001", "面向边缘计算的任务调度示例研究");
        // Row 2 of the upper Me list opens the footprints screen.
        tapMeRow(main, R.id.fragment_person_listview, 2);
        PersonViewActivity prints = startNext(main, PersonViewActivity.class);
        // The wait is on the patent title, the second record visited.
        waitUntil("footprints", () -> showsText(prints.getWindow().getDecorView(), "一种文本自动分类示例装置"));
        ListView rows = prints.findViewById(R.id.person_footprint_listview);

        // rows stays usable for the later taps because the footprints screen remains beneath each
        // similar screen.
        tapSimilar(rows, "基于深度学习的文本分类示例研究");
        MoreSimilar_ListActivity journals = startNext(prints, MoreSimilar_ListActivity.class);
        ListView journalList = journals.findViewById(R.id.listview);
        waitUntil("similar article", () -> lists(journalList.getAdapter(), "移动应用中的推荐算法示例"));

        tapSimilar(rows, "一种文本自动分类示例装置");
        GeneralSimilarActivity patents = startNext(prints, GeneralSimilarActivity.class);
        ListView patentList = patents.findViewById(R.id.similar_list);
        waitUntil("similar patent", () -> lists(patentList.getAdapter(), "一种中药提取示例设备"));
        // The no-data image must not be visible when a similar patent is listed.
        assertTrue(patents.findViewById(R.id.similar_nodata_img).getVisibility() != View.VISIBLE);

        // A master's thesis sharing a keyword; its page shows the counts the similar answer carries.
        tapSimilar(rows, "面向边缘计算的任务调度示例研究");
        Boshi_Detail_MoreActivity theses = startNext(prints, Boshi_Detail_MoreActivity.class);
        ListView thesisList = theses.findViewById(R.id.listview);
        waitUntil("similar thesis", () -> lists(thesisList.getAdapter(), "分布式存储系统的示例容错设计"));
        // A click at position 0 with a null view opens the first similar thesis.
        thesisList.performItemClick(null, 0, 0);
        Boshi_DetailActivity thesis = startNext(theses, Boshi_DetailActivity.class);
        // Each text is a label resource with the count appended directly: 5 after beiyin in
        // publications_download3, and 126 after xiazai in publications_download1.
        assertEquals(thesis.getString(R.string.beiyin) + "5",
                ((TextView) thesis.findViewById(R.id.publications_download3)).getText().toString());
        assertEquals(thesis.getString(R.string.xiazai) + "126",
                ((TextView) thesis.findViewById(R.id.publications_download1)).getText().toString());
    }
}
