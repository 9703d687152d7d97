/*
 * A serializer module that holds nothing. Both methods only reject null arguments, and every
 * lookup returns null. One shared instance is exposed as INSTANCE.
 */
package bili;

public final class NoOpSerializersModule implements RequestFactory3 {
    @Override
    public void setCallback(ModuleCollector collector) {
        Preconditions.checkNotNull(collector, "collector");
    }

    @Override
    public <T> KSerializer createRequest(TransferListener2 baseClass, String serializedClassName) {
        Preconditions.checkNotNull(baseClass, "baseClass");
        Preconditions.checkNotNull(serializedClassName, "serializedClassName");
        // Returns null for any class name, so callers must handle a missing serializer.
        return null;
    }

    public static final NoOpSerializersModule INSTANCE = new NoOpSerializersModule();
}
