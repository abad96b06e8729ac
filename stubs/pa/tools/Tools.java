/*
 * Stand-in for the vendor's pa.tools.Tools: small byte, text and thread helpers of the equipment
 * classes. Only the members the project calls.
 */
package pa.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Tools {

    private Tools() {}

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** All lines of the stream (then closed) in charsetName; an empty name reads UTF-8. */
    public static List<String> getLines(InputStream is, String charsetName) {
        final Charset cs = charsetName == null || charsetName.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        final List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(is, cs))) {
            for (String line; (line = r.readLine()) != null; ) lines.add(line);
        } catch (IOException e) {
            // the lines read so far
        }
        return lines;
    }

    public static short swapBytes(short value) {
        return Short.reverseBytes(value);
    }

    /** len bytes from offset as an unsigned number; lowFirst: the low byte comes first. */
    public static long bytesToLong(byte[] data, int offset, int len, boolean lowFirst) {
        long value = 0;
        for (int i = 0; i < len; i++) {
            final int b = data[lowFirst ? offset + len - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte[] getBytes(byte[] data, int offset, int len) {
        return Arrays.copyOfRange(data, offset, offset + len);
    }

    /** s padded with c up to len chars, on the left when left is true, else on the right. */
    public static String additionString(String s, char c, int len, boolean left) {
        final StringBuilder sb = new StringBuilder(s);
        while (sb.length() < len) {
            if (left) sb.insert(0, c);
            else sb.append(c);
        }
        return sb.toString();
    }

    /** text in the code page's charset. */
    public static byte[] getEncodedBytes(ECodePage codePage, String text) {
        return text.getBytes(Charset.forName(codePage.charsetName));
    }
}
