package unnamed;

import com.raltevan.sdk.miura.errorHandling.TLVParseException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * class to represent and handle TLV elements and values
 *
 */
public abstract class TlvElement {
    /**
     * Tag of this element; both subclasses encode it as its raw bytes.
     */
    public Tag tag;

    public TlvElement() {
    }

    public TlvElement(final Tag tag) {
        this.tag = tag;
    }

    /**
     * reads the length bytes and returns the length as primitive int
     *
     * @param buffer the buffer containing the value
     * @return the decoded length of the following value
     */
    private static int readLength(final ByteBuffer buffer) {
        int lengthToReturn;
        int length = buffer.get();
        if ((length & 0x80) == 0x80) {
            int varLength = length & 0x7F;
            int totalLength = 0;
            while (varLength > 0) {
                // Masking with 0xFF keeps bytes of 0x80 and above from sign-extending into the
                // total.
                totalLength += buffer.get() & 0xFF;
                // No shift after the last length byte, so that byte stays in the low 8 bits.
                if (varLength > 1) {
                    totalLength <<= 8;
                }
                varLength--;
            }
            lengthToReturn = totalLength;
        } else {
            lengthToReturn = length;
        }
        return lengthToReturn;
    }

    /**
     * @param buffer  the data buffer that contains the TLV elements
     * @param nesting whether nesting is allowed in processing Tlv elements
     * @return the list of processed Tlv elements
     * @throws TLVParseException handles TLV Parsing Errors
     */
    public static List<TlvElement> parseElements(final ByteBuffer buffer, final boolean nesting)
            throws TLVParseException {
        // Elements are read in order until the buffer is empty. An empty buffer gives an empty
        // list.
        List<TlvElement> elements = new ArrayList<TlvElement>();
        while (buffer.hasRemaining()) {
            Tag tag = Tag.read(buffer);
            // An element whose tag reads as 00 is dropped, and no length or value is read after
            // it.
            if (HexUtil.toHex(tag.code).equals("00")) {
                continue;
            }

            // Any failure while reading the length or value becomes a TLVParseException. This
            // includes a declared length longer than the bytes left.
            try {
                byte[] child = new byte[readLength(buffer)];

                buffer.get(child);

                // Bit 0x20 of the first tag byte marks a constructed BER element.
                boolean constructed = (tag.code[0] & 0x20) == 0x20;
                if (constructed && nesting) {
                    // parse from value, assuming it's a nested TLV
                    try {
                        elements.add(ofChildren(tag, parseBytes(child, nesting)));
                    } catch (Exception e) {
                        elements.add(ofBytes(tag, child));
                    }
                } else {
                    elements.add(ofBytes(tag, child));
                }
            } catch (Exception e) {
                throw new TLVParseException();
            }

        }
        return elements;
    }

    /**
     * @param bytes   array of bytes to parse as a TLV element
     * @param nesting whether nesting is allowed in processing Tlv elements
     * @return the list of processed Tlv elements
     * @throws TLVParseException handles TLV Parsing Errors
     */
    public static List<TlvElement> parseBytes(final byte[] bytes,
                                              final boolean nesting) throws TLVParseException {
        return parseElements(ByteBuffer.wrap(bytes), nesting);
    }

    /**
     * Searches only the given level, not nested children. Returns the first element whose tag
     * matches, or null if none does.
     */
    public static TlvElement findElement(final List<TlvElement> tlvElements, final Tag tag) {
        for (TlvElement tlvElement : tlvElements) {
            if (tlvElement.tag.equals(tag)) {
                return tlvElement;
            }
        }
        return null;
    }

    /**
     * Factory method to create Tlv element containing single byte value.
     *
     * <p>More formally this method will create a TLV element with value converted into bytes and encoded using Basic
     * Encoding Rules (BER) thus having a TLV value with length of 1 byte and one (same as original parameter) value byte.</p>
     *
     * <p>To create TLV containing primitive value of multiple bytes or constructed value you should use either one of
     * the other factory methods: {@link #ofString(Tag, String) ofString()} (using string representing hexadecimal value, preserving leading zeroes)
     * or {@link #ofChildren(Tag, List) ofChildren()} or {@link #ofBytes(Tag, byte[]) ofBytes()}.</p>
     *
     * @param tag the tag to construct Tlv element
     * @param b   the primitive byte value to construct Tlv element
     * @return a concrete TlvElement encapsulating single byte value as binary-encoded form
     */
    public static TlvElement ofByte(final Tag tag, final int b)
            throws IllegalArgumentException {
        // Only values above 0xFF are rejected. The rest are cast to their low 8 bits.
        if (b > 0xFF) {
            throw new IllegalArgumentException("Value greater than 255 must be encode in a byte array");
        }
        return new TlvPrimitive(tag, new byte[]{(byte) b});
    }

    /**
     * Factory method to create TLV element (including preserving leading 0s) from string representing hexadecimal value.
     *
     * @param tag the tag of the element
     * @param hex the hexadecimal representation of binary-encoded data using BER rules to construct Tlv element
     * @return a concrete TlvElement encapsulating binary-encoded form of hexadecimal value
     */
    public static TlvElement ofString(final Tag tag,
                                      final String hex) {
        return new TlvPrimitive(tag, HexUtil.fromHex(hex));
    }

    /**
     * Factory method to create constructed TLV elements from a list of TLV elements
     *
     * @param tag      the tag of the element
     * @param children the list of already constructed children TLV elements to be used as value for this element
     * @return a concrete TLV elements encapsulating children TLV element
     */
    public static TlvElement ofChildren(final Tag tag,
                                        final List<TlvElement> children) {
        return new TlvConstructed(tag, children);
    }

    /**
     * Factory method to create Tlv element from the given array of bytes
     *
     * @param tag    the tag to construct Tlv element
     * @param values the byte array representing the value of the
     *               TLV element
     * @return a concrete TlvElement encapsulating the array of bytes
     */
    public static TlvElement ofBytes(final Tag tag,
                                     final byte[] values) {
        return new TlvPrimitive(tag, values);
    }

    // identity methods, they return their argument unchanged
    public static TlvNode<?> identity(final TlvNode<?> tlvElementRW) {
        return tlvElementRW;
    }

    public static TlvResult identity(final TlvResult tlvResultTH) {
        return tlvResultTH;
    }

    /**
     * Encodes this element as byte array of BER-TLV
     *
     * @return encoded byte representation this TLV element
     */
    public final byte[] encode() {
        // A null value encodes as length 00 with no value bytes.
        byte[] value = getValue();
        byte[] bertlvTag = tag.code;
        byte[] bertlvLength = null;
        if (value == null) {
            bertlvLength = new byte[1];
        } else if (value.length > 0x7F) {
            int varLength = value.length;
            int n = 1;
            int i = 256;
            // Each step raises the threshold by one byte: 256, then 65536, then 2^24. Shifting
            // 2^24 by 8 overflows int to 0, so a value of 2^24 bytes or more throws.
            while (varLength >= i) {
                n++;
                int tmp = i << 8;
                if (tmp == 0) {
                    throw new IllegalArgumentException();
                }
                i = tmp;

            }

            bertlvLength = new byte[n + 1];
            bertlvLength[0] = (byte) (n | 0x80);

            for (int index = 1; index < bertlvLength.length; index++) {
                // Fills the bytes from the end, least significant byte first.
                bertlvLength[bertlvLength.length - index] = (byte) (varLength >> (index - 1) * 8);
            }
        } else {
            bertlvLength = new byte[1];

            bertlvLength[0] = (byte) value.length;
        }
        int valueLength = value == null ? 0 : value.length;
        ByteBuffer ret =
                ByteBuffer.allocate(bertlvTag.length + bertlvLength.length + valueLength);
        ret.put(bertlvTag);
        ret.put(bertlvLength);
        if (value != null) {
            ret.put(value);
        }
        ((Buffer) ret).flip();
        // The buffer was allocated at the exact encoded size, so the backing array is the full
        // encoding.
        return ret.array();
    }

    /**
     * returns the value of this TLV element as a byte array
     *
     * @return the value as a byte array
     */
    public abstract byte[] getValue();

    /**
     * returns the TLV element as a list of children
     *
     * @return the TLV element as a list of children
     */
    public abstract List<TlvElement> getChildren();
}
