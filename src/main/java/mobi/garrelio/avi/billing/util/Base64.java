package mobi.garrelio.avi.billing.util;

/**
 * Standard Base64 with padding and no line breaks, on the platform's codec.
 */
public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException when source is not Base64. */
    public static byte[] decode(String source) {
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
