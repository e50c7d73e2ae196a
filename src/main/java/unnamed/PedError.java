/*
 * Carries a reader failure message, handing it straight to Encodable11's constructor.
 */
package unnamed;

/**
 * The name PedSession gives a reader failure: an Encodable11, type "11".
 */
public final class PedError extends Encodable11 {
    public PedError(final String value) {
        super(value);
    }
}
