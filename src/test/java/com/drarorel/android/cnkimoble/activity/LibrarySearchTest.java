package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Job 18: search inside my own library. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySearchTest extends AppTest {
    static final String THESIS = "小程序推荐系统的示例设计与实现";

    @Test
    public void typingFiltersTheShelfByNameAndAuthor() {
        MainActivity main = BoundServices.startMain();
        main.findViewById(R.id.tab_person_layout).performClick();
        main.findViewById(R.id.layout_person).performClick();
        LoginActivity login = startNext(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username_login)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login", () -> MyCnkiAccount.getInstance().isLogin());
        Intent intent = new Intent(main, BoShuo_DetailActivity.class)
                .putExtra("id", "CMFD202310001001").putExtra("type", "CMFD");
        BoShuo_DetailActivity detail = Robolectric.buildActivity(BoShuo_DetailActivity.class, intent).setup().get();
        waitUntil("detail", () -> showsText(detail.getWindow().getDecorView(), THESIS));
        detail.findViewById(R.id.text_download).performClick();
        waitUntil("download", () -> MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001") != null
                && BooksManager.isDownloadComplete1(MyFavorites.GetBooksManager().lookupBookByInstance("CMFD202310001001")));

        main.findViewById(R.id.tab_library_layout).performClick();
        main.findViewById(R.id.library_search).performClick();
        Library_Search_Activity search = startNext(main, Library_Search_Activity.class);
        EditText box = search.findViewById(R.id.activity_library_edit_search);
        ListView list = search.findViewById(R.id.activity_library_search_listview);
        box.setText("刘洋");
        shadowIdle();
        assertEquals(1, list.getAdapter().getCount());
        box.setText("不存在的书");
        search.findViewById(R.id.activity_library_text_search).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
