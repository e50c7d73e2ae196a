/*
 * Represents a BER-TLV tag by its raw bytes, built from hex text or read from a ByteBuffer
 * positioned at a tag. Equality and hashing go by content, so tags can key maps, and toString
 * gives the hex back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A BER-TLV tag, held as its raw bytes. Two tags are equal when their bytes are.
 */
public final class Tag {
    /**
     * A public array; changing it after the tag keys a map changes its hash.
     */
    public final byte[] code;

    private Tag(final byte[] code) {
        this.code = code;
    }

    /**
     * From hex text in either case; an odd length gets a leading zero nibble.
     */
    public static Tag of(final String hex) {
        return new Tag(HexUtil.fromHex(hex));
    }

    /**
     * Reads one tag: a first byte whose low five bits are all set is followed by more bytes, the
     * last of them with bit 0x80 clear.
     */
    public static Tag read(final ByteBuffer buffer) {
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        byte b = buffer.get();
        tag.write(b);
        // Example: 0x9F has low bits 11111, so 0x02 is read next and, with bit 0x80 clear, ends
        // the tag as 9F02.
        if ((b & 0x1F) == 0x1F) {
            do {
                b = buffer.get();
                tag.write(b);
            } while ((b & 0x80) == 0x80);
        }
        return new Tag(tag.toByteArray());
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Tag && Arrays.equals(code, ((Tag) o).code);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(code);
    }

    @Override
    public String toString() {
        return HexUtil.toHex(code);
    }
}
