/*
 * Provides a primitive descriptor of float kind named "kotlin.Float", with a shared INSTANCE.
 */
package bili;

public final class FloatSerialDescriptor extends NamedPrimitiveDescriptor {

    public static final FloatSerialDescriptor INSTANCE = new FloatSerialDescriptor();

    public FloatSerialDescriptor() {
        super("kotlin.Float", ValueKind.FloatKind.INSTANCE, null);
    }
}
