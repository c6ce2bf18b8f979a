/*
 * Checks that a book removed only from this device's shelf comes back on the next sync. The thesis
 * is downloaded and shown on the library shelf, and a first tap on the sync icon sends the shelf
 * to the cloud. The local copy is then deleted, and a second tap must bring the thesis back onto
 * the shelf.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** The sync icon sends the shelf to the cloud and brings the cloud's books back. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySyncTest extends AppTest {

    @Test
    public void syncBringsBackABookKeptInTheCloud() throws Exception {
        MainActivity main = startMain();
        logIn();
        LibraryShelfTest.downloadThesis(main);
        main.findViewById(R.id.tab_library_layout).performClick();
        View shelf = main.findViewById(R.id.library_shelf_booklist);
        waitUntil("shelf", () -> showsText(shelf, LibraryShelfTest.THESIS));
        main.findViewById(R.id.library_synchronous).performClick();
        // The first sync shows no end on screen, so the test lets two seconds of wall-clock time
        // pass (end = now + 2000 ms) before deleting, giving the upload time to finish first.
        long end = System.currentTimeMillis() + 2000;
        waitUntil("first sync", () -> System.currentTimeMillis() > end);

        // gone from this device's shelf only (no delete is sent to the cloud)
        MyFavorites.getInstance().deleteBooks(Collections.singletonList(
                MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001")));
        waitUntil("off the shelf", () -> !showsText(shelf, LibraryShelfTest.THESIS));

        main.findViewById(R.id.library_synchronous).performClick();
        waitUntil("back from the cloud", () -> showsText(shelf, LibraryShelfTest.THESIS));
    }
}
