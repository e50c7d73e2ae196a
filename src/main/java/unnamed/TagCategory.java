/*
 * Lists the value categories a tag definition can be assigned.
 */
package unnamed;

/**
 * How a tag's value is read: raw bytes, text or a number.
 */
public enum TagCategory {
    BINARY, TEXT, NUMERIC
}
