/*
 * Holds a string value fixed at construction and always reports the type code "00"; the value is
 * stored unchecked, null included.
 */
package unnamed;

public class Encodable00 implements Encodable {
    private final String value;

    public Encodable00(final String value) {
        this.value = value;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    @Override
    public final String getType() {
        return "00";
    }

}
