/*
 * Contract for values that carry a string plus a type code.
 */
package unnamed;

public interface Encodable {
    public String getValue();

    public String getType();
}
