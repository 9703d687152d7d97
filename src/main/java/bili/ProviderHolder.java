/*
 * Builds one shared ProxyFactory when the class loads. It prefers a DefaultStub created by
 * reflection and falls back to a plain ProxyFactory. It also offers an empty proxy array and wraps
 * classes in ClassProxy.
 */
package bili;

public class ProviderHolder {
  public static final TypeProxy[] EMPTY_ARRAY = new TypeProxy[0];

  public static final ProxyFactory factory;
  static {
    ProxyFactory provider = null;
    try {
      provider = (ProxyFactory) DefaultStub.class.newInstance();
    } catch (ClassCastException | InstantiationException | IllegalAccessException e) {
      // fall back to the default factory below
    }
    // Null only if one of the caught exceptions was thrown.
    if (provider == null) {
      provider = new ProxyFactory();
    }
    factory = provider;
  }

  public static TypeProxy createProxy(Class v) {
    return new ClassProxy(v);
  }
}
