package unnamed;

/**
 * A TLV node, as taken by TlvElement.identity.
 */
public interface TlvNode<T> {
}
