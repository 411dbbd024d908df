// A text resource (help page, manual or word list) read as UTF-8 lines; entry "i" is line i.
package me.gall.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourceLoader {
    /** Number of entries loaded: keys "0" to itemCount - 1. */
    public int itemCount;
    /**
     * Keys are line numbers as decimal strings; because the Hashtable is raw, getEntry casts the
     * value back to String.
     */
    private final Hashtable entries = new Hashtable();

    /** Replaces the entries with the lines of the resource; a missing resource throws IOException. */
    public void load(String path) throws IOException {
        // Clearing first means a missing resource or a failed read leaves no entries and itemCount
        // at 0.
        reset();
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing resource " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[2048];
            int n;
            // A read into a non-empty buffer returns -1 at end of stream and never 0, so > 0 ends
            // the loop only there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        String text = new String(out.toByteArray(), "UTF-8");
        int end = text.length();
        // Trailing line breaks are cut so they add no empty entry; blank lines inside the text
        // still count. Example: "a\r\nb\r\n" gives end 4 and the entries "0" = "a", "1" = "b".
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        int start = 0;
        while (start < end) {
            int nl = text.indexOf('\n', start);
            // Past end only the cut line breaks remain, so the last line stops at end.
            if (nl < 0 || nl > end) {
                nl = end;
            }
            // A CR just before the LF is dropped, so CRLF and LF text give the same entries.
            int lineEnd = nl > start && text.charAt(nl - 1) == '\r' ? nl - 1 : nl;
            entries.put(String.valueOf(itemCount++), text.substring(start, lineEnd));
            start = nl + 1;
        }
    }

    /** The entry under key, or def when there is none. */
    public String getEntry(String key, String def) {
        String value = (String) entries.get(key);
        // def also comes back for any key at or past itemCount.
        return value != null ? value : def;
    }

    /** Drops the loaded entries. */
    public void reset() {
        entries.clear();
        itemCount = 0;
    }

    /** Also called as loadManual. */
    public void loadManual(String path) throws IOException { load(path); }
}
