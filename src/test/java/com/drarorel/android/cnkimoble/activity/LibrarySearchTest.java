/*
 * Puts a thesis into the library through LibraryShelfTest.downloadThesis, then opens the search
 * screen from the library tab and checks its result list. Typing an author's name should filter
 * the list as the text changes, which shows once the main looper has run. A name absent from the
 * shelf should give an empty list after the search button is tapped.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.LibraryShelfTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Search inside my own library. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySearchTest extends AppTest {
    @Test
    public void typingFiltersTheShelfByNameAndAuthor() {
        MainActivity main = startMain();
        logIn(main);
        LibraryShelfTest.downloadThesis(main);

        main.findViewById(R.id.tab_library_layout).performClick();
        main.findViewById(R.id.library_search).performClick();
        Library_Search_Activity search = startNext(main, Library_Search_Activity.class);
        EditText box = search.findViewById(R.id.activity_library_edit_search);
        ListView list = search.findViewById(R.id.activity_library_search_listview);
        box.setText("刘洋");
        // Runs pending main-looper work, so the filter started by the text change has applied
        // before the count is read.
        shadowIdle();
        assertEquals(1, list.getAdapter().getCount());
        box.setText("不存在的书");
        search.findViewById(R.id.activity_library_text_search).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
