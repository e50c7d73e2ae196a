package unnamed;

public final class Base64Presets {
    /**
     * MIME must be initialized before MIME_NO_LINEFEEDS, whose initializer reads it, since static
     * fields initialize in textual order.
     */
    private static Base64Alphabet MIME = new Base64Alphabet(
            "MIME",
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
            true,
            '=',
            76
    );
    /**
     * Line length Integer.MAX_VALUE means encode effectively never inserts a separator.
     */
    private static Base64Alphabet MIME_NO_LINEFEEDS = new Base64Alphabet(MIME, "MIME-NO-LINEFEEDS", Integer.MAX_VALUE);

    public static Base64Alphabet getMimeNoLinefeeds() {
        return MIME_NO_LINEFEEDS;
    }

    static {
        // The PEM alphabet.
        // Identical to MIME except for the maximum line length
        Base64Alphabet PEM = new Base64Alphabet(MIME, "PEM", true, '=', 64);


        StringBuffer sb;

        // The URL-friendly alphabet.
        // Similar to the MIME and PEM ones, but with two replaced characters for use in
        // URLs, filenames, etc.
        // There is no line-length limit.
        sb = new StringBuffer("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
        // Replaces the characters at indices 62 and 63, leaving the other 62 positions as in MIME.
        sb.setCharAt(sb.indexOf("+"), '-');
        sb.setCharAt(sb.indexOf("/"), '_');
        // PEM and this alphabet are locals dropped when the block ends; only MIME_NO_LINEFEEDS is
        // reachable, through getMimeNoLinefeeds.
        Base64Alphabet MODIFIED_FOR_URL = new Base64Alphabet(
                "MODIFIED-FOR-URL",
                sb.toString(),
                false,
                (char) 0,
                Integer.MAX_VALUE
        );
    }
}
