/*
 * Turns a byte stream into a reader and drains a reader into one string.
 */
package shz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class IOHelp {

    public static BufferedReader getBr(InputStream is, Charset charset) {
        return new BufferedReader(new InputStreamReader(is, charset));
    }

    /**
     * Reads the whole text and closes the reader.
     */
    public static String read(BufferedReader br) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try (BufferedReader reader = br) {
            // Reads up to 4096 chars per pass until end of stream; an IOException becomes a
            // PRException with code 500.
            for (int n; (n = reader.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw PRException.of(e);
        }
        return sb.toString();
    }
}
