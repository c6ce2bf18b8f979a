/*
 * Checks the Library shelf and the book list file. downloadThesis opens a free thesis's detail
 * screen, taps Download and waits until the book manager reports the file complete;
 * LibraryOrganiseTest reuses it. The shelf test opens the book in the reader and switches drawer
 * views, checking the top-bar title. The other test truncates the saved list file to half its
 * bytes and expects a re-initialised manager still to find the thesis.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.BoShuo_DetailActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LibraryShelfTest extends AppTest {
    /**
     * Title of the seeded thesis, matched both on the detail screen and on the shelf.
     */
    public static final String THESIS = "小程序推荐系统的示例设计与实现";

    /** Detail screen of a free thesis -> Download; waits until the file is complete. */
    public static void downloadThesis(MainActivity main) {
        CnkiTreeMap<String, Object> old = MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001");
        if (old != null) {
            MyFavorites.getInstance().deleteBooks(Collections.singletonList(old)); // left by an earlier test
        }
        Intent intent = new Intent(main, BoShuo_DetailActivity.class)
                .putExtra("id", "CMFD202310001001").putExtra("type", "CMFD");
        BoShuo_DetailActivity detail = Robolectric.buildActivity(BoShuo_DetailActivity.class, intent).setup().get();
        waitUntil("detail", () -> showsText(detail.getWindow().getDecorView(), THESIS));
        detail.findViewById(R.id.text_download).performClick();
        // The book must exist in the manager and be reported complete; the lookup is repeated
        // because the record appears only after the download starts.
        waitUntil("download", () -> MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001") != null
                && BooksManager.isDownloadComplete1(MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001")));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void downloadedDocumentIsOnShelfAndOpensInReader() {
        MainActivity main = startMain();
        logIn();
        downloadThesis(main);
        main.findViewById(R.id.tab_library_layout).performClick();
        View shelf = main.findViewById(R.id.library_shelf_booklist);
        waitUntil("shelf", () -> showsText(shelf, THESIS));

        ListView list = (ListView) shelf;
        int pos = 0;
        while (!showsText(list.getChildAt(pos), THESIS)) pos++;
        list.performItemClick(list.getChildAt(pos), pos, 0);
        // A shelf tap on a downloaded book starts the reader directly, so the next started
        // activity is checked.
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(PageRender.class.getName(), read.getComponent().getClassName());
        // The reader's data URI must point at a non-empty file on disk, i.e. the completed
        // download.
        assertTrue(new File(read.getData().getPath()).length() > 0);
        assertEquals(THESIS, read.getStringExtra("Name"));

        // the drawer's views: each moves the sync icon in the top bar
        TextView title = main.findViewById(R.id.library_top_bar_all_txt);
        main.findViewById(R.id.library_sidebar_localdownload).performClick();
        assertEquals(main.getString(R.string.local_download), title.getText().toString());
        // The favourites view is passed through without a title check before scanned documents are
        // shown.
        main.findViewById(R.id.library_sidebar_myfavorite).performClick();
        main.findViewById(R.id.library_sidebar_scan_doc).performClick();
        assertEquals(main.getString(R.string.scan_doc), title.getText().toString());
        assertTrue(main.findViewById(R.id.library_synchronous).isShown());
    }

    /** A list file cut short by an interrupted save: the books come back from the backup the save left. */
    @Test
    public void halfWrittenBookListIsReadFromItsBackup() throws Exception {
        MainActivity main = startMain();
        logIn();
        downloadThesis(main);
        BooksManager books = MyFavorites.GetBooksManager();
        // The first save writes the list that includes the thesis.
        books.saveBookList();
        books.saveBookList(); // the list with the thesis is now the backup too
        int cut = 0;
        // Both the shared profile directory and the user's own directory are tried; cut counts the
        // list files that held the thesis and were truncated.
        for (String dir : new String[] {UserData.getProfileDir(), MainActivity.getMyCnkiAccount().getUserProfileDir()}) {
            File list = new File(dir, "books.plist");
            // A missing file reads as no bytes, so it never matches and is left alone.
            byte[] bytes = list.exists() ? java.nio.file.Files.readAllBytes(list.toPath()) : new byte[0];
            if (new String(bytes, "UTF-8").contains("CMFD202310001001")) {
                // Keeping only the first half of the bytes gives a list file cut short, like a
                // save stopped midway.
                java.nio.file.Files.write(list.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
                cut++;
            }
        }
        assertTrue(cut > 0);
        // Re-initialising reads the list files again; the thesis must be recovered from the
        // backup.
        books.initial(MainActivity.getMyCnkiAccount());
        assertTrue(books.lookupBookByInstance("CMFD202310001001") != null);
    }
}
