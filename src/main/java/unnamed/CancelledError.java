/*
 * Adds nothing to Encodable00; the value string is passed straight to its constructor.
 */
package unnamed;

/**
 * The name PedSession gives a user cancel that does not stop the sale: an Encodable00, type "00".
 */
public final class CancelledError extends Encodable00 {
    public CancelledError(final String value) {
        super(value);
    }
}
