/*
 * Holds definitions keyed by normalized tag code.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class TagRegistry {
    private final Map<String, TagDefinition> entries = new HashMap<>();

    public final void putEntry(Tag tag, TagDefinition tagDefinition) {
        // put runs first, so the new definition has already replaced the old one when the
        // exception is thrown.
        if (entries.put(HexUtil.normalize(tag.code), tagDefinition) != null) {
            String message = "Duplicate entry for " + HexUtil.normalize(tag.code);
            throw new IllegalArgumentException(message);
        }
    }
}
