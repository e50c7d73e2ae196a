/*
 * Represents a TLV node whose value is built from child elements. The value bytes are produced on
 * demand by concatenating each child's full encoding in list order. As a result, calling encode()
 * on this node wraps the children's own tag, length and value bytes inside this node's tag and
 * length.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public final class TlvConstructed extends TlvElement {
    public final List<TlvElement> elements;

    public TlvConstructed(final Tag tag, final List<TlvElement> elements) {
        super(tag);
        this.elements = elements;
    }

    @Override
    public final byte[] getValue() {
        // Rebuilt on every call from the stored list reference, so any change to that list shows
        // up in the next encoding.
        ByteArrayOutputStream concatenated = new ByteArrayOutputStream();
        for (TlvElement value : this.elements) {
            try {
                concatenated.write(value.encode());
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
        return concatenated.toByteArray();
    }

    @Override
    public final List<TlvElement> getChildren() {
        return this.elements;
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer("\nTag: ");
        sb.append(tag).append('\n');
        for (TlvElement e : this.elements) {
            sb.append(e).append('\n');
        }
        sb.append("End tag: ").append(tag).append('\n');
        return sb.toString();
    }
}
