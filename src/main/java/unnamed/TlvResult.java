package unnamed;

/**
 * A TLV result, as taken by TlvElement.identity.
 */
public interface TlvResult {
}
