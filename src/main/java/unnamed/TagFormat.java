/*
 * Every constant is itself a TagValueParser, which declares no methods.
 */
package unnamed;

/**
 * The value formats EmvTags registers: raw bytes or one of the EMV structures.
 */
public enum TagFormat implements TagValueParser {
    RAW, AIP, DOL, CVM_LIST, AFL, TVR, TSI, CVM_RESULTS
}
