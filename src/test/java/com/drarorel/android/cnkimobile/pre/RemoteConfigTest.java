/*
 * Checks that PreService, when created, compares the stored search configuration version with the
 * server's. In the first test, nothing is stored, so the service fetches the file and stores it
 * with version 3. The second test stores version 3 in advance, and the stored JSON must stay as it
 * was.
 */
package com.drarorel.android.cnkimobile.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.ServerAddr;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** The started PreService fetches the search configuration when the server has a newer one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppTest {
    /**
     * Sends a bodyless POST and reads the reply as UTF-8, fetching the same configuration file the
     * service downloads so the two can be compared.
     */
    private static String post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newerRemoteConfigIsStoredForTheSearchScreens() throws Exception {
        SharedPreferences config = CnkiApplication.getInstance().getSharedPreferences(PreService.SEARCH_CONFIG, 0);
        Robolectric.buildService(PreService.class).create();
        // -1 is the default for an absent version. The wait ends when version 3, the server's, is
        // stored.
        waitUntil("config stored", () -> config.getLong(PreService.SEARCH_CONFIG_VERSION, -1) == 3);
        String file = config.getString(PreService.SEARCH_CONFIG_JSON, "");
        // Both sides are parsed and written out again by JSONObject, so formatting differences
        // such as whitespace do not affect the comparison.
        assertEquals(new JSONObject(post(ServerAddr.CONFIG_FILE)).toString(), new JSONObject(file).toString());
        // the event flag of the same settings: "0" on the server, so no event
        assertFalse(CnkiApplication.getInstance().isActivity());
    }

    @Test
    public void sameVersionIsNotFetchedAgain() throws Exception {
        SharedPreferences config = CnkiApplication.getInstance().getSharedPreferences(PreService.SEARCH_CONFIG, 0);
        // commit writes synchronously, so the service sees version 3 as soon as it is created.
        config.edit().putLong(PreService.SEARCH_CONFIG_VERSION, 3).putString(PreService.SEARCH_CONFIG_JSON, "{}").commit();
        Robolectric.buildService(PreService.class).create();
        // the version request is answered (the system time request comes after it)
        Thread.sleep(1500);
        waitUntil("settled", () -> true);
        // The placeholder "{}" survives only if no file was fetched.
        assertEquals("{}", config.getString(PreService.SEARCH_CONFIG_JSON, ""));
    }
}
