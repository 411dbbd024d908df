// Stand-in for the Android MIDP-compat helper: opens a resource through this class's own loader.
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {
    /** The resource at path (absolute, as "/anim.bin"), or null; the class argument is not used. */
    public static InputStream d(Class<?> owner, String path) {
        return MIDPHelper.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
    }
}
