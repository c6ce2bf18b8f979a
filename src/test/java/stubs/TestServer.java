// Test support: runs the replacement library server (stubs/server) inside the test JVM and points
// the address stand-in (stubs.robolectric.ShadowServerAddr) at it through the library.server setting,
// and plain-http requests to other hosts at it through Java's http.proxyHost/http.proxyPort.
package stubs;

import java.io.IOException;

import stubs.server.LibraryServer;

public final class TestServer {
    private static String address;

    private TestServer() {
    }

    /**
     * Starts the server once per JVM and returns its base URL ("http://127.0.0.1:port"). Call it
     * before the first use of ServerAddr (e.g. in @BeforeClass): ServerAddr reads the setting once.
     * The default address is taken when its port is free, else any free port.
     */
    public static synchronized String start() throws IOException {
        if (address == null) {
            String set = System.getProperty(LibraryServer.SETTING);
            String wanted = set == null || set.isEmpty() ? LibraryServer.DEFAULT_ADDRESS : set;
            int port;
            try {
                port = LibraryServer.start(Integer.parseInt(wanted.substring(wanted.lastIndexOf(':') + 1)));
            } catch (IOException busy) {
                port = LibraryServer.start(0);
            }
            address = "127.0.0.1:" + port;
            System.setProperty(LibraryServer.SETTING, address);
            // Hosts the code names literally (suggest.example) reach this server as their HTTP proxy;
            // loopback stays direct (the default http.nonProxyHosts is localhost|127.*|[::1]).
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return "http://" + address;
    }

    /** Back to the seed data: drops accounts, stores and orders made by earlier tests. */
    public static void reset() throws IOException {
        LibraryServer.reset();
    }
}
