/*
 * Casts objects to Map and turns every cast failure into a ClassCastException passed through
 * StackTraceSanitizer with this class's name. Objects carrying MappedMarker are rejected up front.
 * A null argument passes through as null.
 */
package bili;

import java.util.Map;

public class CollectionCasts {
  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public static <K, V> Map<K, V> castToMap(Object o) {
    if (o instanceof MappedMarker) {
      throwCastError(o, "kotlin.collections.MutableMap");
    }
    try {
      return (Map<K, V>) o;
    } catch (ClassCastException e) {
      throw StackTraceSanitizer.sanitize(e, CollectionCasts.class.getName());
    }
  }

  public static void throwCastError(Object o, String type) {
    // Builds messages such as "java.util.HashMap cannot be cast to <type>", or "null cannot be
    // cast to <type>" for a null object.
    String oObjectString = o == null ? "null" : o.getClass().getName();
    String s = oObjectString + " cannot be cast to " + type;
    throw StackTraceSanitizer.sanitize(new ClassCastException(s), CollectionCasts.class.getName());
  }
}
