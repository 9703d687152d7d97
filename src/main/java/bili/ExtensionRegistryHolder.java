/*
 * Resolves the protobuf ExtensionRegistry class once at load, holding null when it cannot be
 * found.
 */
package bili;

public final class ExtensionRegistryHolder {
  public static final Class<?> extensionRegistryClass;

  static {
    Class<?> clazz;
    try {
      clazz = Class.forName("com.google.protobuf.ExtensionRegistry");
    } catch (ClassNotFoundException e) {
      clazz = null;
    }
    extensionRegistryClass = clazz;
  }
}
