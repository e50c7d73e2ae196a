/*
 * Groups static factories and name helpers into three kinds: menu wrappers chosen by SDK level,
 * enum-class lookups for EnumMap and EnumSet, and bean property names taken from accessor method
 * names. The property helpers chain: getPropertyName tries the "is" form first and only then the
 * "get" form. decapitalize and getEnumDeclaringClass come in through the static import of
 * CardReaderHelper. The other methods only construct processors, wrappers or bridges from their
 * arguments.
 */
package unnamed;

import static unnamed.CardReaderHelper.*;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Methods moved unchanged out of CardReaderHelper; nothing calls them. They are copies of
 * support-library menu, accessibility and text shims and of Jackson's bean-introspection helpers,
 * and they need types that neither the project nor its libraries have: ArrayWrapper; JavaType,
 * MemberInfo, Resolver, Deserializer, PropertyProcessor and the Collection, Map, Reference, Enum
 * and TypedMap processors; an AnnotatedMethod with members b(), d() and a(int); EnumTypeHelper;
 * SubMenuCompat(Impl), MenuCompatImpl, MenuItemWrapperV14/V16 (support-v4's MenuItemCompat is a
 * class of static helpers, not a wrapper type); the Provider and Delegate callbacks, listeners and
 * bridges; TextMaskTransformation. The build leaves this file out (see the pom's excludes).
 */
public class CardReaderHelperInternals {

	public static Object wrapArray(final Object array) {
	    // Array.getLength works for any array type, primitive or not, and throws
	    // IllegalArgumentException if the object is not an array.
	    final int length = Array.getLength(array);
	    
	    return new ArrayWrapper(array, length);
	  }

	  /**
	   * The processor factories pass their arguments unchanged to the constructor and add no logic
	   * of their own.
	   */
	  public static PropertyProcessor<?> createCollectionProcessor(JavaType type, boolean serialization, MemberInfo mi, Resolver res) {
		    return new CollectionProcessor(type, serialization, mi, res);
		  }
		  
		  public static PropertyProcessor<?> createMapProcessor(JavaType mapType, boolean serialization, MemberInfo mi,
				      Resolver r, Deserializer<Object> keyDeser) {
				    return new MapProcessor(mapType, serialization, mi, r, keyDeser);
				  }

		  public static SubMenuCompat wrapSubMenu(SubMenu subMenu) {
		    // API 14 and above get a wrapper; older levels throw here.
		    if (Build.VERSION.SDK_INT >= 14) return new SubMenuCompatImpl(subMenu);
		    throw new UnsupportedOperationException();
		  }

		  public static Menu wrapMenu(Menu menu) {
		    // Below API 14 the menu is returned as given, without a wrapper.
		    if (Build.VERSION.SDK_INT >= 14) return new MenuCompatImpl(menu);
		    return menu;
		  }
		  
		  public static MenuItem wrapMenuItem(MenuItem item) {
		    // The newest matching wrapper wins: API 16 and up get V16, 14 and 15 get V14, and
		    // older levels get the item itself.
		    if (Build.VERSION.SDK_INT >= 16) return new MenuItemWrapperV16(item);
		    if (Build.VERSION.SDK_INT >= 14) return new MenuItemWrapperV14(item);
		    return item;
		  }

			/**
			 * Helper method to use for accessing Enum subclass for given EnumMap
			 */
			@SuppressWarnings("rawtypes")
			public static Class<? extends Enum<?>> getEnumClassFromMap(EnumMap<?,?> map)
			{
				// A non-empty map answers from its first key. An empty map has no key to inspect,
				// so EnumTypeHelper is asked instead.
				if (!map.isEmpty()) {
			         Enum<?> en = map.keySet().iterator().next();
					return getEnumDeclaringClass(en);
				}
			   return EnumTypeHelper.instance.enumTypeOfMap(map);
			}

			/**
			 * Helper method to use for accessing Enum subclass for given EnumSet
			 */
			@SuppressWarnings("rawtypes")
			public static Class<? extends Enum<?>> getEnumClassFromSet(EnumSet<?> set)
			{
				// Same rule as for maps: the first element if there is one, otherwise
				// EnumTypeHelper.
				if (!set.isEmpty()) {
			         Enum<?> en = set.iterator().next();
					return getEnumDeclaringClass(en);
				}
			   return EnumTypeHelper.instance.enumTypeOfSet(set);
			}

			  /**
			   * The bridge factories return Object, so callers get each bridge without its type.
			   */
			  public static Object createProviderBridge(ProviderCallback cb) {
				return new ProviderBridge(cb);
			  }

			  public static Object createDelegateBridge(DelegateCallback cb) {
				return new DelegateBridge(cb);
			  }

			  public static Object createProviderListenerBridge(ProviderListener listener) {
				return new ProviderListenerBridge(listener);
			  }

			  public static Object createDelegateListenerBridge(DelegateListener listener) {
				return new DelegateListenerBridge(listener);
			  }

		  public static String getPropertyName(AnnotatedMethod paramAnnotatedMethod)
		  {
		    String str1 = paramAnnotatedMethod.b();
		    // The "is" form is checked first, so a boolean accessor is named from that prefix.
		    // Only when it gives null is the "get" form tried.
		    String str2 = getIsPropertyName(paramAnnotatedMethod, str1);
		    if (str2 == null) {
		      str2 = getPropertyNameFromGetter(paramAnnotatedMethod, str1);
		    }
		    return str2;
		  }

		  public static String getPropertyNameFromGetter(AnnotatedMethod paramAnnotatedMethod, String paramString) {
		    String str = null;

		    // A name without the "get" prefix gives null.
		    if (paramString.startsWith("get")) {
		      // getCallbacks is excluded only when d() is an array whose component type lives in a
		      // cglib package. Otherwise it is named like any other getter.
		      if ("getCallbacks".equals(paramString)) {
		        // cglib proxy callbacks are not a property
		        Class rt = paramAnnotatedMethod.d();
		        if (rt != null && rt.isArray()) {
		          Package pkg = rt.getComponentType().getPackage();
		          if (pkg != null) {
		            String pkgName = pkg.getName();
		            // Returns str, which is still null at this point, so the method has no
		            // property name.
		            if (pkgName.startsWith("net.sf.cglib") || pkgName.startsWith("org.hibernate.repackage.cglib"))
		              return str;
		          }
		        }
		      } else if ("getMetaClass".equals(paramString)) {
		        // Groovy meta-class is not a property
		        Class rt = paramAnnotatedMethod.d();
		        // Excluded only for a non-array type in a groovy.lang package; anything else falls
		        // through to the normal naming.
		        if (rt != null && !rt.isArray()) {
		          Package pkg = rt.getPackage();
		          if (pkg != null && pkg.getName().startsWith("groovy.lang"))
		            return str;
		        }
		      }

		      str = decapitalize(paramString.substring(3));
		    }
		    return str;
		  }

		  public static Deserializer<?> createReferenceProcessor(JavaType type, Resolver res) {
			    return new ReferenceProcessor(type, res);
			  }

				  public static void setMaskingTransformation(TextView tv) {
				    // Replaces any transformation method already set on the view.
				    tv.setTransformationMethod(new TextMaskTransformation(tv.getContext()));
				  }

					 public static PropertyProcessor<?> createEnumProcessor(JavaType type, boolean serialization, MemberInfo mi, Resolver res) {
					    return new EnumProcessor(type, serialization, mi, res);
					  }
		 
		public static PropertyProcessor<?> createTypedMapProcessor(JavaType mapType, boolean serialization, MemberInfo mi, Resolver r, Deserializer<Object> keyDeser) {
			    return new TypedMapProcessor(mapType, serialization, mi, r, keyDeser);
			  }

			  public static MenuItemCompat wrapMenuItemCompat(MenuItem item) {
			    // Same SDK split as wrapMenuItem, except that below API 14 this version throws
			    // instead of returning the item.
			    if (Build.VERSION.SDK_INT >= 16) return new MenuItemWrapperV16(item);
			    if (Build.VERSION.SDK_INT >= 14) return new MenuItemWrapperV14(item);
			    throw new UnsupportedOperationException();
			  }

				  public static String getSetterPropertyName(AnnotatedMethod method)
				  {
				    String name = method.b();
				    // Only names starting with "set" give a property name; every other name
				    // returns null.
				    if (name.startsWith("set")) {
				      name = decapitalize(name.substring(3));
				      // A null from decapitalize is returned at once, before the metaClass check.
				      if (name == null) return name;
				      if ("metaClass".equals(name)) {
				        // Groovy meta-class setter is not a property
				        Package pkg = method.a(0).getPackage();
				        if (pkg != null && pkg.getName().startsWith("groovy.lang")) return null;
				      }

				      return name;
				    }

				    name = null;

				    return name;
				  }
				  
				  public static String getIsPropertyName(AnnotatedMethod method, String methodName)
				  {
				    // Needs both the "is" prefix and a Boolean or boolean type from d(); an "is"
				    // method of any other type gives null.
				    if (methodName.startsWith("is")) {
				      Class rt = method.d();
				      // Both the Boolean wrapper class and the primitive boolean type qualify.
				      if ((rt == Boolean.class) || (rt == Boolean.TYPE)) {
				        return decapitalize(methodName.substring(2));
				      }
				    }
				    return null;
				  }

}
