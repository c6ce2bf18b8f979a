/*
 * Checks, under Robolectric with a plain Application, that ServerAddr's data address points at the
 * replacement server in the test JVM and that a journal query sent there is answered. The server
 * is started before any test touches ServerAddr, because ServerAddr reads the server setting only
 * once.
 */
package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.server.ServerAddr;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The address stand-in fills ServerAddr so that the app's data address reaches the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerAddrStandInTest {
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = TestServer.start();
    }

    @Test
    public void dataAddressQueriesTheReplacementServer() throws Exception {
        assertTrue(ServerAddr.ROOT_URL, ServerAddr.ROOT_URL.startsWith(base));
        URL url = new URL(ServerAddr.ROOT_URL + "JournalInfo?fields=Title&query="
                + URLEncoder.encode("Id eq 'JSKX'", "UTF-8") + "&group=&order=&start=0&length=1");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // One match is expected: the JSON body must carry Count 1 and that Id, and a failure
            // prints the body.
            assertTrue(body, body.contains("\"Count\":1") && body.contains("\"Id\":\"JSKX\""));
        }
    }
}
