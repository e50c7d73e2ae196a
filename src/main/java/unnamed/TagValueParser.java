package unnamed;

/**
 * Parses a tag's value; each TagDefinition is given one.
 */
public interface TagValueParser {
}
