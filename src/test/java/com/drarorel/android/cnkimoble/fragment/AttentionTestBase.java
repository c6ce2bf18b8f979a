// Test support for the attention tab's job tests: the logged-in attention tab, follows
// stored on the server, and its pages and add screens.
package com.drarorel.android.cnkimoble.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.cnkimoble.view.FrameScrollTab;

import org.junit.After;

import stubs.AppTest;

public abstract class AttentionTestBase extends AppTest {

    /** Leaves no login behind for later tests in the same JVM. */
    @After
    public void logOut() {
        MainActivity.GetSyncUtility().logout();
        if (MainActivity.getMyCnkiAccount() != null) {
            MainActivity.getMyCnkiAccount().setStatus(0);
        }
    }

    /** MainActivity (the app's services are bound for real: AppTest). */
    public static MainActivity startMainBound() {
        return startMain();
    }

    /** Logged-in MainActivity showing the attention tab. */
    public static MainActivity openAttentionTab() {
        MainActivity main = startMainBound();
        logIn();
        main.findViewById(R.id.tab_attention_layout).performClick();
        return main;
    }

    /** Stores a follow for the logged-in user on the server, the request the app's add screens send. */
    public static void follow(String path, String... keyValues) {
        try {
            org.json.JSONObject body = new org.json.JSONObject().put("usertoken", MainActivity.GetSyncUtility().getToken());
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
            assertTrue(new org.json.JSONObject(SyncUtility.httpPost(path, body.toString()).nextValue().toString())
                    .optBoolean("result"));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects the attention tab's page at index, as a tap on its tab does. */
    public static void showPage(MainActivity main, int index) {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the tab's own broadcast opens page 0 first
        ((FrameScrollTab) main.findViewById(R.id.framescrolltab)).getViewPager().setCurrentItem(index);
    }

    public static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the attention tab's "+" on page `page`, then item `item` of its add grid. */
    public static <T extends android.app.Activity> T openAdd(MainActivity main, int page, int item, Class<T> screen) {
        showPage(main, page);
        main.findViewById(R.id.add_iv).performClick();
        com.drarorel.android.cnkimoble.activity.AddAttentionActivity add =
                startNext(main, com.drarorel.android.cnkimoble.activity.AddAttentionActivity.class);
        ((android.widget.GridView) add.findViewById(R.id.subscribe_gridview)).performItemClick(null, item, 0);
        return startNext(add, screen);
    }

    /** The logged-in user's list the server holds under path (e.g. "/zjcls/gets"), as text. */
    public static String held(String path) {
        try {
            return SyncUtility.httpPost(path, "{\"usertoken\":\"" + MainActivity.GetSyncUtility().getToken()
                    + "\",\"start\":\"1\",\"length\":\"2000\"}").nextValue().toString();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view with this id under root, once there is one. */
    public static View shown(View root, int id) {
        waitUntil("view " + id, () -> find(root, id) != null);
        return find(root, id);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
