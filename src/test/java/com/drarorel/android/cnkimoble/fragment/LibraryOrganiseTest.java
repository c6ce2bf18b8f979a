/*
 * Checks organising the library shelf after a free thesis has been downloaded. One test creates a
 * class in the classify screen and feeds its result back to the main screen. It then moves the
 * thesis into that class from edit mode and checks the class view lists it and the unclassified
 * view does not. Another deletes the thesis through the edit popup and a confirm dialog, expecting
 * both the record and its file to be gone. The last starts a download against a socket that never
 * answers and expects deletion to return within 0.3 seconds. clickRow, withText and popup find
 * views that tap helpers cannot reach directly.
 */
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.ClassifyActitity;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;

/** Classes on the shelf, moving books into them, deleting books. */
@RunWith(RobolectricTestRunner.class)
public class LibraryOrganiseTest extends AppTest {

    /**
     * Reuses LibraryShelfTest's download so every test starts with the thesis on the Library tab's
     * shelf.
     */
    private static MainActivity shelfWithThesis() {
        MainActivity main = startMain();
        logIn();
        LibraryShelfTest.downloadThesis(main);
        main.findViewById(R.id.tab_library_layout).performClick();
        waitUntil("shelf", () -> showsText(main.findViewById(R.id.library_shelf_booklist), LibraryShelfTest.THESIS));
        return main;
    }

    /** Taps the list's row that holds the text (shown or not, e.g. in the closed drawer). */
    private static void clickRow(ListView list, String text) {
        // Rows are built from the adapter with no recycled view, so rows that are off screen or
        // inside the closed drawer still match. The first match is clicked, and a missing row
        // fails with an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View withText(View view, String text) {
        // A prefix match, so row text that continues past the given text still matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        // Depth-first search through child views; the first TextView found in order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View popup() {
        // Reads the most recently shown popup, so it must be called right after the action that
        // opened it.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    private static CnkiTreeMap<String, Object> thesis() {
        // Looks the thesis up by its instance key; the result is null once the book is deleted.
        return MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001");
    }

    @Test
    public void classCreatedOnShelfHoldsBooksMovedIntoIt() {
        MainActivity main = shelfWithThesis();
        // drawer -> edit classes -> new class -> done
        main.findViewById(R.id.library_sidebar_editclassify).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The test host only records the start, so the classify screen is built and set up from
        // the captured intent.
        ClassifyActitity classify = Robolectric.buildActivity(ClassifyActitity.class, started).setup().get();
        classify.findViewById(R.id.second).performClick();
        ((EditText) popup().findViewById(R.id.class_name)).setText("学位论文");
        popup().findViewById(R.id.library_add_classify_pop_ok).performClick();
        classify.findViewById(R.id.libray_classify_topbar_edit).performClick();
        // Delivers the classify screen's result code and intent to the main activity, as the
        // system would when returning from it.
        shadowOf(main).receiveResult(started, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());

        // Edit -> select the book -> move -> the new class
        ListView shelf = main.findViewById(R.id.library_shelf_booklist);
        main.findViewById(R.id.libray_topbar_edit).performClick();
        clickRow(shelf, LibraryShelfTest.THESIS);
        popup().findViewById(R.id.second).performClick();
        withText(main.findViewById(R.id.libray_popup_classify), "学位论文").performClick();
        // Idling the main looper runs work posted by the move before the class list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the drawer's class list: the class shows the book
        ListView classes = main.findViewById(R.id.libray_all_class_listview);
        clickRow(classes, "学位论文");
        waitUntil("book in class", () -> showsText(shelf, LibraryShelfTest.THESIS));
        // The book's Class entry must no longer be empty after the move.
        assertFalse("book moved", "".equals(String.valueOf(thesis().get("Class"))));
        clickRow(classes, main.getString(R.string.text_unclassified));
        waitUntil("not unclassified", () -> !showsText(shelf, LibraryShelfTest.THESIS));
    }

    @Test
    public void deletingABookAsksThenRemovesItAndItsFile() {
        MainActivity main = shelfWithThesis();
        // The path is read before deletion because thesis() returns null afterwards.
        String path = BooksManager.getPath(thesis());
        assertTrue(new File(path).exists());
        ListView shelf = main.findViewById(R.id.library_shelf_booklist);
        main.findViewById(R.id.libray_topbar_edit).performClick();
        clickRow(shelf, LibraryShelfTest.THESIS);
        popup().findViewById(R.id.three).performClick();
        // Deletion only goes ahead once the confirm button of the latest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitUntil("gone from shelf", () -> !showsText(shelf, LibraryShelfTest.THESIS));
        assertEquals(null, thesis());
        assertFalse(new File(path).exists());
    }

    /** A download on a connection that never answers: deleting its book does not wait for it. */
    @Test
    public void deletingABookWhoseDownloadHangsReturnsAtOnce() throws Exception {
        MainActivity main = shelfWithThesis();
        // Port 0 picks a free port on loopback with a backlog of one. The socket never accepts or
        // answers, so the download stays blocked until try-with-resources closes it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CnkiTreeMap<String, Object> book = thesis();
            book.put(BooksManager.CNKI_URL, "http://127.0.0.1:" + silent.getLocalPort() + "/doc.caj");
            // The URL points at the silent socket and the status is set to downloading before the
            // book is opened for download.
            book.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOADING);
            MyFavorites.getInstance().openbook(book, MyFavorites.FILELOCAL.SERVER, MyFavorites.READDOWNLOAD.DOWNLOAD);
            // A download-list entry must exist, so the deletion below really meets a running
            // download.
            assertTrue(MyFavorites.getInstance().lookupFileFromDownloadList(book) != null);
            long start = System.nanoTime();
            MyFavorites.getInstance().deleteBooks(Collections.singletonList(book));
            // 300,000,000 nanoseconds is 0.3 seconds; deletion must not wait on the hung transfer.
            assertTrue(System.nanoTime() - start < 300_000_000L);
            assertEquals(null, thesis());
        }
    }
}
