package unnamed;

/**
 * Jackson's TypeReference under the name the *ListResponse classes extend: each one fixes the
 * list type that ObjectMapper.readValue(byte[], TypeReference) returns.
 */
public abstract class TypedResponse<T> extends org.codehaus.jackson.type.TypeReference<T> {}
