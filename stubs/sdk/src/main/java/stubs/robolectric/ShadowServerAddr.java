// Stand-in for the native library "cnki_express" that fills com.drarorel.android.server.ServerAddr's
// address map: under Robolectric, init(Map) puts "http://" + the library.server setting + the path
// that the replacement server's key-to-path table (stubs/server/addresses.properties) gives each key.
package stubs.robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.drarorel.android.server.ServerAddr")
public class ShadowServerAddr {
    /** The setting naming the replacement server's host:port (system property, then env). */
    public static final String SETTING = "library.server";
    static final String DEFAULT_ADDRESS = "127.0.0.1:8089";
    static final String TABLE = "stubs/server/addresses.properties";

    @Implementation
    protected static void init(Map<String, String> map) {
        String address = System.getProperty(SETTING);
        if (address == null || address.isEmpty()) address = System.getenv("LIBRARY_SERVER");
        if (address == null || address.isEmpty()) address = DEFAULT_ADDRESS;
        Properties table = new Properties();
        try (InputStream in = ShadowServerAddr.class.getClassLoader().getResourceAsStream(TABLE)) {
            if (in == null) throw new IllegalStateException(TABLE + " is not on the class path");
            table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : table.stringPropertyNames()) map.put(key, "http://" + address + table.getProperty(key));
    }
}
