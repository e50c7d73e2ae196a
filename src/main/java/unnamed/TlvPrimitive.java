/*
 * Leaf TLV node holding raw value bytes. It can only be created inside the package, for example
 * through TlvElement's factory methods.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class TlvPrimitive extends TlvElement {

    private final byte[] value;

    /* default */
    TlvPrimitive(final Tag tag, final byte[] value) {
        super(tag);
        this.value = value;
    }

    @Override
    public final byte[] getValue() {
        return this.value;
    }

    @Override
    public final List<TlvElement> getChildren() {
        // Leaves never have children, so tree walks over getChildren stop here.
        return Collections.emptyList();
    }

    @Override
    public final String toString() {
        return tag + ": " + HexUtil.toHex(this.value);
    }
}
