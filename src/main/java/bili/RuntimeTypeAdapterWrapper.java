package bili;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Reads always use the delegate. Writes may switch to the adapter for the value's runtime class.
 */
public final class RuntimeTypeAdapterWrapper<T> extends ValueAdapter<T> {
  public final ConfigContext gson;
  public final ValueAdapter<T> delegate;
  public final Type declaredType;

  public RuntimeTypeAdapterWrapper(ConfigContext context, ValueAdapter<T> delegate, Type type) {
    this.gson = context;
    this.delegate = delegate;
    this.declaredType = type;
  }

  /**
   * Reading never switches adapters, because only the declared type is known.
   */
  @Override public T read(ValueReader in) throws MalformedJsonException, MalformedURLException, UnknownHostException {
    return delegate.read(in);
  }

  @Override public void write(ValueWriter out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type

    ValueAdapter<T> chosen = delegate;
    Type runtimeType = declaredType;
    // Ensure the runtime type overrides the declared type
    if (value != null && (declaredType == Object.class || declaredType instanceof TypeVariable || declaredType instanceof Class)) {
      // A null value keeps the declared type. For example, declared Number with an Integer value
      // looks up the adapter for Integer.
      runtimeType = value.getClass();
    }
    // The lookup happens only when the types differ. If both adapters are reflective, the runtime
    // one wins so subclass fields are written.
    if (runtimeType != declaredType) {
      @SuppressWarnings("unchecked") // runtime adapter ensures values are assignable to the type
              ValueAdapter<T> runtimeTypeAdapter = (ValueAdapter<T>) gson.getAdapter(new TypeKey<>(runtimeType));
      if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.ReflectiveTypeAdapter)) {
        // A non-reflective adapter exists for the runtime type, so defer to it
        chosen = runtimeTypeAdapter;
      } else if (!(delegate instanceof ReflectiveTypeAdapterFactory.ReflectiveTypeAdapter)) {
        // A non-reflective adapter exists for the declared type, so prefer it over the
        // reflective type adapter for the runtime type
        chosen = delegate;
      } else {
        // Use the type adapter for runtime type
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
  }
}
