/*
 * Hands Jackson a value handler for each requested type. String, primitive boolean, int and long
 * each get one shared handler, built once in a static block; every other type gets a bean handler
 * built on each request from its PropertyBuilder. findSerializer, findDeserializer and
 * findValueDeserializer all try the shared handlers first and differ only in the flag passed to
 * createBeanHandler and in which ValueHandler factory wraps the result. findTypeSerializer always
 * builds a fresh handler.
 */
package unnamed;

import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.SerializationConfig;

public final class TypeHandlerFactory extends TypeModifier
{
	/**
	 * Shared by every lookup and never replaced after class initialization.
	 */
	private static ValueHandler stringHandler;
    private static ValueHandler booleanHandler;
    private static ValueHandler intHandler;
    private static ValueHandler longHandler;
    static
    {
    	stringHandler = ValueHandler.create(null, TypeLookup.typeFor(java.lang.String.class), PropertyBuilder.b(java.lang.String.class, null, null));
    	booleanHandler = ValueHandler.create(null, TypeLookup.typeFor(Boolean.TYPE), PropertyBuilder.b(Boolean.TYPE, null, null));
    	intHandler = ValueHandler.create(null, TypeLookup.typeFor(Integer.TYPE), PropertyBuilder.b(Integer.TYPE, null, null));
    	longHandler = ValueHandler.create(null, TypeLookup.typeFor(Long.TYPE), PropertyBuilder.b(Long.TYPE, null, null));
    }
    /**
     * Compares the class from javatype.p() by identity with String and the primitive types
     * boolean, int and long, returning the matching shared handler. Any other class gives null,
     * which sends callers down the bean path. Boolean.class, Integer.class and Long.class are
     * different Class objects from the primitive types, so boxed values also get null here.
     */
    private static ValueHandler findPrimitiveHandler(JavaType javatype)
    {
        Class class1 = javatype.p();
        return ((class1 != String.class) ? (class1 != Boolean.TYPE) ? (class1 != Integer.TYPE) ? (class1 != Long.TYPE) ? null : longHandler
        : intHandler
        : booleanHandler
        : stringHandler);
    }

    /**
     * Installed on every PropertyBuilder that createBeanHandler makes; it is set in the static
     * block below, before INSTANCE is constructed.
     */
    private static PropertyHandler defaultHandler;
    static
    {
    	new ArraySerializer((byte) 0);
    	new ListSerializer();
    	new MapSerializer();
        defaultHandler = new DefaultPropertyHandler((byte) 0);
    }

    /**
     * Created after both static blocks have run, so the shared handlers already exist once it can
     * be reached.
     */
    public static final TypeHandlerFactory INSTANCE = new TypeHandlerFactory();
    /**
     * Builds a new handler on every call with no caching, so repeated lookups for the same type
     * construct it again. The annotation introspector is passed on only when config.b() is true,
     * and null is passed otherwise. flag is true on the serialization path and false on both
     * deserialization paths.
     */
    private BeanDeserializer createBeanHandler(MapperConfig<?> config, JavaType type, Annotations annotations, boolean flag)
    {
        boolean flag1 = config.b();
        AnnotationIntrospector annotationintrospector = config.a();
        PropertyBuilder propertybuilder = PropertyBuilder.a(type.p(), !flag1 ? null : annotationintrospector, annotations);
        propertybuilder.a(defaultHandler);
        propertybuilder.a(true);
        propertybuilder.a(defaultHandler);
        propertybuilder.m();
        return (new BeanDeserializer(config, flag, type, propertybuilder)).k();
    }

    @Override
    public final ValueSerializer findDeserializer(DeserializationConfig deserializationconfig, JavaType javatype, Annotations annotations)
    {
        ValueHandler valuehandler = findPrimitiveHandler(javatype);
        // findValueDeserializer below repeats exactly this logic.
        return (valuehandler == null) ? ValueHandler.forDeserialization(createBeanHandler(deserializationconfig, javatype, annotations, false)) : valuehandler;
    }

    @Override
    public final ValueSerializer findSerializer(SerializationConfig serializationconfig, JavaType javatype, Annotations annotations)
    {
        ValueHandler valuehandler = findPrimitiveHandler(javatype);
        return (valuehandler == null) ? ValueHandler.forSerialization(createBeanHandler(serializationconfig, javatype, annotations, true)) : valuehandler;
    }

    @Override
    public final ValueSerializer findTypeSerializer(MapperConfig mapperconfig, JavaType javatype, Annotations annotations)
    {
        // Unlike the other lookups, this one skips the shared handlers and the bean handler and
        // builds a handler directly from the config, the type and its PropertyBuilder.
        boolean flag = mapperconfig.b();
        AnnotationIntrospector annotationintrospector = mapperconfig.a();
        return ValueHandler.create(mapperconfig, javatype, PropertyBuilder.a(javatype.p(), !flag ? null : annotationintrospector, annotations));
    }

    @Override
    public final ValueSerializer findValueDeserializer(DeserializationConfig deserializationconfig, JavaType javatype, Annotations annotations)
    {
        ValueHandler valuehandler = findPrimitiveHandler(javatype);
        return (valuehandler == null) ? ValueHandler.forDeserialization(createBeanHandler(deserializationconfig, javatype, annotations, false)) : valuehandler;
    }

    public TypeHandlerFactory()
    {
    }
}
