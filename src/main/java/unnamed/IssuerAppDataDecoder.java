package unnamed;

/**
 * Parser of the issuer application data (tag 9F10).
 */
public final class IssuerAppDataDecoder implements TagValueParser {
}
