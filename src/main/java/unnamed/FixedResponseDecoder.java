package unnamed;

/**
 * Parser of the fixed response template (tag 80).
 */
public final class FixedResponseDecoder implements TagValueParser {
}
