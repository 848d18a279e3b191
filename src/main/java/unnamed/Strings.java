/*
 * Loads all the texts on the first call to get and keeps them in a static table indexed by id.
 * read pulls a whole resource into memory and decodes it as UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The game's texts, read from /strings.txt: one "id=text" line a text. */
public final class Strings {
    private static String[] texts;

    public static String get(int id) {
        if (texts == null) {
            texts = new String[130];
            String all = read("/strings.txt");
            for (int start = 0, end; start < all.length(); start = end + 1) {
                end = all.indexOf('\n', start);
                if (end < 0) {
                    end = all.length();
                }

                int equals = all.indexOf('=', start);
                // A line is used only if it has an '=' after its first character and before its
                // end; other lines are skipped.
                if (equals > start && equals < end) {
                    // The text is trimmed, so trailing spaces or a carriage return are dropped;
                    // the id before '=' must be a number below 130.
                    texts[Integer.parseInt(all.substring(start, equals))] = all.substring(equals + 1, end).trim();
                }
            }
        }

        return texts[id];
    }

    /** @return the whole text of a resource, read as UTF-8 */
    static String read(String path) {
        try {
            InputStream in = Strings.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }
}
