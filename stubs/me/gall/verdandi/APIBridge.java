// Stand-in for the maker's SDK bridge: hands out the in-process platform (LocalServer) and plain device helpers.
package me.gall.verdandi;

import java.io.File;

public class APIBridge {
    /** The system property naming the file that holds the platform's state. */
    public static final String STATE_FILE_PROPERTY = "program.server.file";

    /** A fresh connection to the platform, whose state lives in the file named by STATE_FILE_PROPERTY. */
    public static ISGP getSGPUtil() {
        return new LocalServer(new File(System.getProperty(STATE_FILE_PROPERTY,
                new File(System.getProperty("user.home"), ".program-server.dat").getPath())));
    }

    /** No social network is wired: launching it does nothing. */
    public static ISocial getSNSUtil() {
        return () -> { };
    }

    public static Device getDeviceUtil() {
        return new Device();
    }

    public static Application getApplicationUtil() {
        return new Application();
    }

    /** The platform runs in this process, so it is always reachable. */
    public static class Device {
        public boolean isNetworkEnable() {
            return true;
        }

        public boolean testConnection(int timeout) {
            return true;
        }
    }

    public static class Application {
        public int getVersionCode() {
            return 1;
        }
    }
}
