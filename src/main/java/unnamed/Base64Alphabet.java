/*
 * Holds one base64 alphabet with its reverse lookup, padding choice and line length, and encodes
 * byte arrays with it. The string constructor builds both tables from a 64-character string. The
 * copy constructors duplicate an existing alphabet's tables and take name, padding and line length
 * separately. decode maps a character back to its 6-bit value: -1 means the character is outside
 * the alphabet, and -2 marks the padding character when the table was built with padding.
 */
package unnamed;

import java.util.Arrays;

public final class Base64Alphabet {
    /**
     * Indexed by character code 0 to 127; each entry is the alphabet position, -1 for unused, or
     * -2 for padding.
     */
    private final int[] decodeTable;
    public final char[] encodeTable;
    public final byte[] encodeBytes;

    private String name;
    public final boolean usePadding;
    public final char paddingChar;
    public final int lineLength;

    public Base64Alphabet(String name, String encodeTable, boolean usePadding, char paddingChar, int lineLength) {
        this.decodeTable = new int[128];
        this.encodeTable = new char[64];
        this.encodeBytes = new byte[64];
        int length;
        int i;

        this.name = name;
        this.usePadding = usePadding;
        this.paddingChar = paddingChar;
        this.lineLength = lineLength;

        length = encodeTable.length();
        if (length != 64) {
            throw new IllegalArgumentException("Base64Alphabet length must be exactly 64" + " " + "(was" + " " + length + ")");
        } else {
            encodeTable.getChars(0, length, this.encodeTable, 0);
            Arrays.fill(this.decodeTable, -1);

            for(i = 0; i < length; ++i) {
                char ch = this.encodeTable[i];
                this.encodeBytes[i] = (byte)ch;
                // A character above 127 in the alphabet string would index past the 128-entry
                // table and throw.
                this.decodeTable[ch] = i;
            }

            if (usePadding) {
                // Written after the loop, so the padding entry wins if the padding character also
                // appears in the alphabet.
                this.decodeTable[paddingChar] = -2;
            }

        }
    }

    public Base64Alphabet(Base64Alphabet base64Alphabet, String name, int lineLength) {
        // Passes Integer.MAX_VALUE as the line length and keeps the source's padding settings.
        this(base64Alphabet, name, base64Alphabet.usePadding, base64Alphabet.paddingChar, Integer.MAX_VALUE);
    }

    public Base64Alphabet(Base64Alphabet base64Alphabet, String name, boolean usePadding, char paddingChar, int lineLength) {
        this.decodeTable = new int[128];
        this.encodeTable = new char[64];
        this.encodeBytes = new byte[64];

        this.name = name;
        System.arraycopy(base64Alphabet.encodeBytes, 0, this.encodeBytes, 0, base64Alphabet.encodeBytes.length);
        System.arraycopy(base64Alphabet.encodeTable, 0, this.encodeTable, 0, base64Alphabet.encodeTable.length);

        // The decode table, including any -2 padding entry of the source, is copied unchanged.
        System.arraycopy(base64Alphabet.decodeTable, 0, this.decodeTable, 0, base64Alphabet.decodeTable.length);
        this.usePadding = usePadding;
        this.paddingChar = paddingChar;
        this.lineLength = lineLength;
    }

    // Encodes the bytes; a literal "\n" (backslash, n) is inserted after each full line.
    public final String encode(byte[] input, boolean quote) {
        int inputLength = input.length;
        // Capacity guess of input plus a quarter plus an eighth, e.g. 24 bytes reserve 33 chars
        // for 32 output characters.
        StringBuilder builder = new StringBuilder(inputLength + (inputLength >> 2) + (inputLength >> 3));
        int inputPtr = 0;
        if (quote) {
            builder.append('"');
        }

        int maxLineLength = this.lineLength;
        // Counts 4-character groups per line, e.g. 76 gives 19 groups before a break.
        int chunksLeft = maxLineLength >> 2;

        // Runs while at least three bytes remain; the 1 or 2 leftover bytes are handled
        // afterwards.
        for(int safeEnd = inputLength - 3; inputPtr <= safeEnd; ) {
            // The masks strip sign extension so three bytes form one 24-bit value, e.g. 4D 61 6E
            // gives 0x4D616E, split into 19, 22, 5 and 46 for "TWFu".
            int bits = input[inputPtr++] << 8 & '\uffff';
            bits = (bits | input[inputPtr++] & 255) << 8 & 16777215;
            bits |= input[inputPtr++] & 255;
            builder.append(this.encodeTable[bits >> 18 & 63]);
            builder.append(this.encodeTable[bits >> 12 & 63]);
            builder.append(this.encodeTable[bits >> 6 & 63]);
            builder.append(this.encodeTable[bits & 63]);
            --chunksLeft;
            if (chunksLeft <= 0) {
                builder.append('\\');
                builder.append('n');
                chunksLeft = maxLineLength >> 2;
            }
        }

        int remaining = inputLength - inputPtr;
        if (remaining > 0) {
            // Sign-extended bits land above bit 23, which the shifts and & 63 below never read.
            int bits = input[inputPtr++] << 16;
            if (remaining == 2) {
                bits |= (input[inputPtr] & 255) << 8;
            }

            builder.append(this.encodeTable[bits >> 18 & 63]);
            builder.append(this.encodeTable[bits >> 12 & 63]);
            // One leftover byte gives two characters plus two padding chars, e.g. 4D becomes
            // "TQ=="; two leftover bytes give three characters plus one.
            if (this.usePadding) {
                char third = remaining == 2 ? this.encodeTable[bits >> 6 & 63] : this.paddingChar;
                builder.append(third);
                builder.append(this.paddingChar);
            } else if (remaining == 2) {
                builder.append(this.encodeTable[bits >> 6 & 63]);
            }
        }

        if (quote) {
            builder.append('"');
        }

        return builder.toString();
    }

    public final boolean isPadding(char b) {
        return b == this.paddingChar;
    }

    public final boolean isPadding(int b) {
        return b == this.paddingChar;
    }

    public final int decode(char b) {
        // Characters above 127 fall outside the table and decode as -1.
        return b <= 127 ? this.decodeTable[b] : -1;
    }

    public final int decode(int b) {
        return b <= 127 ? this.decodeTable[b] : -1;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
