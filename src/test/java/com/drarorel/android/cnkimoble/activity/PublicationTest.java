/*
 * Robolectric tests of the publications screen. They open Publication_Activity from the main
 * screen, search it by keyword and open a journal's page, then check the two search-result
 * adapters' rows on their own. The journal test builds SourceJournalDetailActivity straight from
 * an Intent rather than through the list. The expected titles, codes and counts come from the data
 * the test server serves.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationConferenceList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationJournalList;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Publications browse/search, and a journal's page. */
@RunWith(RobolectricTestRunner.class)
public class PublicationTest extends AppTest {

    /**
     * Reads the count label as plain text. Callers test it with contains, so only the digit they
     * look for matters, not the words around it.
     */
    static String count(Publication_Activity publications) {
        return ((TextView) publications.findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void keywordFindsJournalAndRowOpensItsPage() {
        MainActivity main = startMain();
        main.findViewById(R.id.publication_layout).performClick();
        Publication_Activity publications = startNext(main, Publication_Activity.class);
        ListView list = publications.findViewById(R.id.listview);
        // A "3" in the count means the unfiltered list has loaded. The search must not start
        // before that.
        waitUntil("journals", () -> count(publications).contains("3"));

        ((EditText) publications.findViewById(R.id.edit_search)).setText("计算科学");
        publications.findViewById(R.id.text_search).performClick();
        // After the search, a "1" in the count means the keyword matched a single journal. That
        // journal is then row 0.
        waitUntil("search", () -> count(publications).contains("1"));

        // Taps row 0 with no view and id 0. The list's item-click handler receives only the
        // position.
        list.performItemClick(null, 0, 0);
        SourceJournalDetailActivity journal = startNext(publications, SourceJournalDetailActivity.class);
        // The row passes its journal's code as the "id" extra. "JSKX" is the one journal the
        // keyword matched.
        assertEquals("JSKX", journal.getIntent().getStringExtra("id"));
    }

    @Test
    public void journalPageShowsIssueContentsAndGuestSubscribesLocally() {
        MainActivity main = startMain();
        // Gives the detail screen the same two extras the list sends: the journal code, and
        // "JournalInfo" as its type.
        Intent intent = new Intent(main, SourceJournalDetailActivity.class).putExtra("id", "JSKX").putExtra("type", "JournalInfo");
        // setup() runs create, start, resume and makes the window visible, so the page's loads
        // begin at once.
        SourceJournalDetailActivity journal = Robolectric.buildActivity(SourceJournalDetailActivity.class, intent).setup().get();
        View root = journal.getWindow().getDecorView();
        // The journal's name showing anywhere in the window means its info has loaded.
        waitUntil("journal", () -> showsText(root, "计算科学示例学报"));
        ListView contents = journal.findViewById(R.id.listview3);
        waitUntil("the newest issue's articles", () -> ForeignJournalTest.rows(contents) > 0);
        // Row 0 of the contents list must be this article from the newest issue.
        assertEquals("大语言模型推理效率示例评测", ForeignJournalTest.title(contents, 0));

        // No logIn call comes first, so this tap follows the journal as a guest.
        journal.findViewById(R.id.tv_attention_journal).performClick();
        // A guest's follow is kept on the device, in the attention list stored under "pager", and
        // must hold the journal's code.
        assertTrue(SearchRecordUtil.getAttentionList(journal, "pager").toString().contains("JSKX"));
        // After following, the button reads no_order.
        assertEquals(journal.getString(R.string.no_order),
                ((TextView) journal.findViewById(R.id.tv_attention_journal)).getText().toString());
    }

    @Test
    public void searchedJournalTitleKeepsTheTextBetweenTwoMarkedMatches() {
        MainActivity main = startMain();
        JournalSearchBean journal = new JournalSearchBean();
        journal.Id = "JSKX";
        // The keyword "计算" appears twice, each time between ### and $$$ marks. The adapter must
        // drop the marks and keep "科学与", which lies between the two matches.
        journal.Title = "###计算$$$科学与###计算$$$教育";
        ArrayList<JournalSearchBean> journals = new ArrayList<>();
        journals.add(journal);
        // getView is called with no convert view and no parent, so the adapter inflates a fresh
        // row.
        View row = new Adapter_PublicationJournalList(main, journals, "计算").getView(0, null, null);
        // Both pairs of marks are gone, and the text between and after them is unchanged.
        assertEquals("计算科学与计算教育", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void searchedConferenceWithoutSponsorIsDrawn() {
        MainActivity main = startMain();
        ConferenceSearchBean conference = new ConferenceSearchBean();
        conference.Id = "2023MYCC";
        conference.ArticlesCode = "2023MYCC";
        // A single marked match, and no sponsor field is set on the bean.
        conference.Name = "第十届示例###计算$$$大会";
        ArrayList<ConferenceSearchBean> conferences = new ArrayList<>();
        conferences.add(conference);
        View row = new Adapter_PublicationConferenceList(main, conferences, "计算").getView(0, null, null);
        assertEquals("第十届示例计算大会", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // With no sponsor, the publish line is hidden with GONE, while the title is still drawn
        // without its marks.
        assertEquals(View.GONE, row.findViewById(R.id.publish).getVisibility());
    }
}
