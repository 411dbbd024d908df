// The app's storage folder and device checks on a desktop: a local folder, and no device network check.
package com.game.app;

import java.io.File;

public class AppStorage {
    /** System property naming the storage folder; by default data/files under the working directory. */
    public static final String STORAGE_DIR_PROPERTY = "program.storage.dir";

    /** The folder for saved files, created when missing; it always has a parent folder. */
    public static File getStorageDir() {
        String path = System.getProperty(STORAGE_DIR_PROPERTY);
        File dir = path != null ? new File(path).getAbsoluteFile()
                : new File(System.getProperty("user.dir"), "data/files");
        dir.mkdirs();
        return dir;
    }

    public static boolean isAvailable() {
        return true;
    }

    /** False: there is no device layer to ask, so callers treat the network as available. */
    public static boolean hasNetwork() {
        return false;
    }

    /** False: there is no device layer to ask, so callers treat the network as available. */
    public static boolean needsNetworkCheck() {
        return false;
    }
}
