/*
 * Copies a leading slice of a byte array, giving null for null input and a shared empty array when
 * the size works out to zero or less.
 */
package unnamed;

public final class ArrayUtils {
    private static byte[] EMPTY_BYTES = new byte[0];

    public static byte[] copyPrefix(byte[] ary, int offset, int length) {
        byte[] result;
        if (ary == null) {
            result = null;
        } else {
            int limit = 8;
            int size;
            // Arrays shorter than 8 are copied whole; otherwise length sets the size, e.g. 20
            // bytes with length 5 copy 5.
            if (limit > ary.length) {
                size = ary.length;
            } else {
                size = length;
            }

            if (size <= 0) {
                result = EMPTY_BYTES;
            } else {
                result = new byte[size];
                System.arraycopy(ary, 0, result, 0, size);
            }
        }

        return result;
    }
}
