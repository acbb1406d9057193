/*
 * Reads the whole resource into memory and decodes it as UTF-8. It then splits the text into lines
 * at '\n', drops one trailing '\r' from each line, and stores each key and value in a Hashtable
 * for get to look up.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a UTF-8 text resource of one key=value a line and answers the text stored under a key.
 */
public final class GameTextLoader {

    private final Hashtable texts = new Hashtable();

    public GameTextLoader(final String resource) {
        try {
            final InputStream in = this.getClass().getResourceAsStream(resource);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoding once, after every chunk is read, keeps intact a multi-byte character that
            // straddles two 512-byte reads.
            final String content = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            while (start < content.length()) {
                int end = content.indexOf('\n', start);
                if (end == -1) {
                    end = content.length();
                }
                String line = content.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                final int equals = line.indexOf('=');
                // Only the first '=' splits, so "a=b=c" gives key a and value b=c. A line without
                // '=', or one that starts with it, is skipped, and a repeated key keeps its last
                // value.
                if (equals > 0) {
                    texts.put(line.substring(0, equals), line.substring(equals + 1));
                }
                start = end + 1;
            }
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("game text ").append(e).toString());
        }
    }

    public String get(final String key) {
        return (String) texts.get(key);
    }
}
