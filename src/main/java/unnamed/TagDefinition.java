/*
 * Built by register from a name, long name, parser and category.
 */
package unnamed;

public final class TagDefinition {
    TagDefinition(String name, String longName, TagValueParser parser, TagCategory tagCategory) {
    }
}
