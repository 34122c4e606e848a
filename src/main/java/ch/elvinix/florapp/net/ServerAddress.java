package ch.elvinix.florapp.net;

/**
 * The one setting for the server address. Null (the default) keeps the hosts written in the code;
 * a base URL such as "http://127.0.0.1:8080" takes the place of every host, so that runs and tests
 * reach a server on this machine. Read from the system property "florapp.server" at start.
 */
public final class ServerAddress {

    public static volatile String base = System.getProperty("florapp.server");

    private ServerAddress() {
    }

    /** The URL to call for one that the code builds: its scheme and host replaced by the base. */
    public static String url(String url) {
        String base = ServerAddress.base;
        if (base == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("//") + 2);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
