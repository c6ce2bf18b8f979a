package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.AppTest;

/** A thesis institution's, conference's, newspaper's, yearbook's and reference book's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // the unit's degree range from the server is matched against the app's Chinese strings
public class PublicationPageTest extends AppTest {

    /** Picks the type tab, opens its first publication, then that page's first record. */
    static String openFirst(Publication_Activity publications, String tab, Class<? extends Activity> page,
            Class<? extends Activity> detail) {
        ListView found = publications.findViewById(R.id.listview);
        ForeignJournalTest.tapText(publications.findViewById(R.id.scrolltab), tab);
        waitUntil(tab, () -> ForeignJournalTest.rows(found) > 0);
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        Activity shown = startNext(publications, page);
        ListView records = shown.findViewById(R.id.listview);
        waitUntil(tab + " records", () -> ForeignJournalTest.rows(records) > 0);
        records.performItemClick(null, records.getHeaderViewsCount(), 0);
        return startNext(shown, detail).getIntent().getStringExtra("id");
    }

    @Test
    public void eachPublicationPageListsItsRecordsAndOpensThem() {
        MainActivity main = startMain();
        main.findViewById(R.id.publication_layout).performClick();
        Publication_Activity publications = startNext(main, Publication_Activity.class);

        String thesis = openFirst(publications, "学位授予单位", BoShuoActivity.class, BoShuo_DetailActivity.class);
        assertTrue(thesis, thesis.startsWith("CDFD") || thesis.startsWith("CMFD"));
        String paper = openFirst(publications, "会议", ConferenceActivity.class, Conference_DetailActivity.class);
        assertTrue(paper, paper.startsWith("CPFD"));
        String article = openFirst(publications, "报纸", NewsPaperActivity.class, NewsPaper_DetailActivity.class);
        assertTrue(article, article.startsWith("SLKJB"));
        String entry = openFirst(publications, "年鉴", AlmanacsActivity.class, Almanacs_DetailActivity.class);
        assertTrue(entry, entry.startsWith("YSLTJ2023"));

        ListView books = publications.findViewById(R.id.listview);
        ForeignJournalTest.tapText(publications.findViewById(R.id.scrolltab), "工具书");
        waitUntil("reference books", () -> ForeignJournalTest.rows(books) > 0);
        books.performItemClick(null, books.getHeaderViewsCount(), 0);
        ReferBook_PubActivity book = startNext(publications, ReferBook_PubActivity.class);
        assertEquals("R001", book.getIntent().getStringExtra("id"));
        waitUntil("book page", () -> showsText(book.getWindow().getDecorView(), "示例计算机科学辞典"));
    }

    /** The seed's reference book, opened (not yet shown: its answers wait for the looper). */
    static ActivityController<ReferBook_PubActivity> referBook() {
        Intent link = new Intent(startMain(), ReferBook_PubActivity.class).putExtra("id", "R001").putExtra("type", "CRFD");
        return Robolectric.buildActivity(ReferBook_PubActivity.class, link).create();
    }

    /** Home pressed before the book's index answers: back on the screen, the index by letter is shown. */
    @Test
    public void referenceBookLeftBeforeItsIndexAnswersShowsItOnReturn() {
        ActivityController<ReferBook_PubActivity> book = referBook().start().postCreate(null).resume();
        book.pause().saveInstanceState(new Bundle()).stop();
        waitForRequests();
        book.restart().start().resume().visible();
        waitUntil("index", () -> showsText(book.get().findViewById(R.id.content), "S"));
    }

    /** Back pressed before the book's index answers: the closed screen's answer is dropped. */
    @Test
    public void referenceBookClosedBeforeItsIndexAnswers() {
        ActivityController<ReferBook_PubActivity> book = referBook().start().postCreate(null).resume();
        book.get().findViewById(R.id.back).performClick();
        book.pause().stop().destroy();
        waitForRequests();
    }

    /** The pinyin tab tapped before the book's index answers: the index by letter is shown all the same. */
    @Test
    public void referenceBookPinyinTappedEarlyShowsTheIndexByLetter() {
        ActivityController<ReferBook_PubActivity> book = referBook();
        book.get().findViewById(R.id.rl_pinyinIndex).performClick();
        book.start().postCreate(null).resume().visible();
        waitUntil("index", () -> showsText(book.get().findViewById(R.id.content), "S"));
    }

    /** A conference page whose record the server does not return: the page says so and stays open. */
    @Test
    public void conferencePageWithoutItsRecordShowsNoData() {
        MainActivity main = startMain();
        Intent link = new Intent(main, ConferenceActivity.class).putExtra("id", "2021NONE").putExtra("type", "MPFD_JI");
        ConferenceActivity page = show(link, ConferenceActivity.class);
        waitUntil("loading ends", () -> page.progress.view_loading.getVisibility() == View.GONE);
        assertTrue(!page.isFinishing());
    }
}
