// Build step: turns the text sources beside it into the binary resources the game's loaders read
// (BattleScreen.loadSprite, loadIndex/readPackChunk, loadStrings, loadDataPack; ResourceLoader).
// Run: java src/main/data/GenerateResources.java <source dir> <output dir>
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class GenerateResources {
    static Path src, out;

    public static void main(String[] args) throws IOException {
        src = Path.of(args[0]);
        out = Path.of(args[1]);
        Files.createDirectories(out);
        anim();
        strings();
        db();
        for (String[] f : lines("images.txt")) {
            for (String name : expand(f[0])) {
                write(name.indexOf('.') < 0 ? name + ".png" : name, png(f[1], f[2]));
            }
        }
        for (String[] f : lines("packs.txt")) {
            List<byte[]> entries = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(f[1]); i++) {
                entries.add(png(f[2], f[3]));
            }
            write(f[0], pack(entries));
        }
        for (String[] f : lines("texts.txt")) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < Integer.parseInt(f[1]); i++) {
                text.append(i).append('\n');
            }
            write(f[0], text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Records: ubyte id, ushort modules, 4 bytes each, ubyte frames, modules per frame, 4 bytes per
     * placed module, ubyte actions, steps per action, then frames, delays and offsets (x, y) of all
     * steps as big-endian shorts (BattleScreen.readShortArray); 0xFF ends the file. */
    static void anim() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        for (String[] f : lines("anim.txt")) {
            String[] ids = f[0].split("\\.\\.");
            int w = Integer.parseInt(f[1]), h = Integer.parseInt(f[2]);
            int frames = Integer.parseInt(f[3]), actions = Integer.parseInt(f[4]);
            int steps = f.length > 5 ? Integer.parseInt(f[5]) : 1;
            for (int sid = Integer.parseInt(ids[0]); sid <= Integer.parseInt(ids[ids.length - 1]); sid++) {
                o.writeByte(sid);
                o.writeShort(1);
                o.write(new byte[] {0, 0, (byte) w, (byte) h});
                o.writeByte(frames);
                for (int i = 0; i < frames; i++) {
                    o.writeByte(1);
                }
                o.write(new byte[frames * 4]);
                o.writeByte(actions);
                for (int i = 0; i < actions; i++) {
                    o.writeByte(steps);
                }
                for (int i = 0; i < actions * steps * 4; i++) {
                    o.writeShort(i >= actions * steps && i < actions * steps * 2 ? 1 : 0);
                }
            }
        }
        o.writeByte(0xFF);
        write("anim.bin", bytes.toByteArray());
    }

    /** Each entry: short count, count big-endian short byte lengths, the UTF-8 strings. */
    static void strings() throws IOException {
        List<byte[]> entries = new ArrayList<>();
        int index = 0;
        for (String[] f : lines("strings.txt")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            int count = Integer.parseInt(f[0]);
            o.writeShort(count);
            for (int i = 0; i < count; i++) {
                o.writeShort(String.valueOf(index + i).getBytes(StandardCharsets.UTF_8).length);
            }
            for (int i = 0; i < count; i++) {
                o.write(String.valueOf(index++).getBytes(StandardCharsets.UTF_8));
            }
            entries.add(bytes.toByteArray());
        }
        write("string.pak", pack(entries));
    }

    /** One entry: the tables back to back. A matrix is short columns, short rows, a kind byte per
     * column (2 = int), then the values column by column. */
    static void db() throws IOException {
        List<String[]> heads = new ArrayList<>();
        List<List<int[]>> tables = new ArrayList<>();
        for (String[] f : lines("db.txt")) {
            if (f[0].equals("table")) {
                heads.add(f);
                tables.add(new ArrayList<>());
                continue;
            }
            String[] head = heads.get(heads.size() - 1);
            List<Integer> row = new ArrayList<>();
            int col = 0;
            for (String v : f) {
                int eq = v.indexOf('=');
                if (eq >= 0) {
                    col = Integer.parseInt(v.substring(0, eq));
                    v = v.substring(eq + 1);
                }
                while (row.size() <= col) {
                    row.add(0);
                }
                row.set(col++, Integer.parseInt(v));
            }
            int[] values = new int[Integer.parseInt(head[2])];
            for (int i = 0; i < row.size(); i++) {
                values[i] = row.get(i);
            }
            tables.get(tables.size() - 1).add(values);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        for (int t = 0; t < heads.size(); t++) {
            List<int[]> rows = tables.get(t);
            int cols = Integer.parseInt(heads.get(t)[2]);
            o.writeShort(cols);
            o.writeShort(rows.size());
            for (int c = 0; c < cols; c++) {
                o.writeByte(2);
            }
            for (int c = 0; c < cols; c++) {
                for (int[] row : rows) {
                    o.writeInt(row[c]);
                }
            }
        }
        write("db.pak", pack(List.of(bytes.toByteArray())));
    }

    /** Signed byte entry count, each size as a little-endian base-128 varint, then the entries. */
    static byte[] pack(List<byte[]> entries) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(entries.size());
        for (byte[] e : entries) {
            int size = e.length;
            do {
                o.write((size & 0x7F) | (size > 0x7F ? 0x80 : 0));
                size >>>= 7;
            } while (size > 0);
        }
        for (byte[] e : entries) {
            o.write(e);
        }
        return o.toByteArray();
    }

    /** A blank (fully transparent) PNG. */
    static byte[] png(String w, String h) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(Integer.parseInt(w), Integer.parseInt(h), BufferedImage.TYPE_INT_ARGB), "png", o);
        return o.toByteArray();
    }

    /** "name{a..b}rest" gives one name per number a..b; other names stand alone. */
    static List<String> expand(String name) {
        int open = name.indexOf('{');
        if (open < 0) {
            return List.of(name);
        }
        int close = name.indexOf('}');
        String[] range = name.substring(open + 1, close).split("\\.\\.");
        List<String> names = new ArrayList<>();
        for (int i = Integer.parseInt(range[0]); i <= Integer.parseInt(range[1]); i++) {
            names.add(name.substring(0, open) + i + name.substring(close + 1));
        }
        return names;
    }

    /** The lines of a source file without comments (# to the end) and blank lines, split on blanks. */
    static List<String[]> lines(String name) throws IOException {
        List<String[]> result = new ArrayList<>();
        for (String line : Files.readAllLines(src.resolve(name), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            line = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (!line.isEmpty()) {
                result.add(line.split("\\s+"));
            }
        }
        return result;
    }

    static void write(String name, byte[] data) throws IOException {
        Files.write(out.resolve(name), data);
    }
}
