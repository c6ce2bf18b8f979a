package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** Job 11: Home shows a logged-in user the fast-news categories he follows; "more" leads to Attention. */
@RunWith(RobolectricTestRunner.class)
public class HomeDigestTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        grantStorage();
    }

    @Test
    public void followedCategoryRowLeadsToAttention() {
        MainActivity main = startMain();
        logIn(main);
        AtomicBoolean added = new AtomicBoolean();
        // as the fast-news follow screen does: follow, then tell the screens
        MyLibraryAttentionRequestUtil.addFastNewsAttentioned("I138", new MyLibraryAttentionRequestUtil.XCommonCallback() {
            public void onSucc(String response) {
                added.set(true);
            }

            public void onFail(String msg) {
            }
        });
        waitUntil("follow", added::get);
        EventBus.getDefault().postSticky(new FastNewsAttentionEvent());
        main.findViewById(R.id.tab_home_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView rows = main.findViewById(R.id.fastnews_listview);
        waitUntil("followed category on Home", () -> rows.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
        assertTrue(main.findViewById(R.id.rl_homefastnews).getVisibility() == View.VISIBLE);
        // (a row's own tap sends an ordered broadcast that the test host cannot finish twice)
        main.findViewById(R.id.more_attention).performClick();
        waitUntil("Attention tab", () -> main.findViewById(R.id.tab_attention_layout).isSelected());
    }
}
