/*
 * Serial descriptor singleton for a map entry, named after Kotlin's Map.Entry. Its static block
 * registers two elements on the shared INSTANCE, key and then value, and getDescriptor reports the
 * map kind.
 */
package bili;

public final class MapEntryDescriptor extends BaseSerialDescriptor {
    public static final MapEntryDescriptor INSTANCE = new MapEntryDescriptor();
    public static final DescriptorKinds.MapKind DESCRIPTOR = DescriptorKinds.MapKind.INSTANCE;

    static {
        BaseSerialDescriptor.addElement$default(INSTANCE, "key", false, 2, null);
        BaseSerialDescriptor.addElement$default(INSTANCE, "value", false, 2, null);
    }

    @Override
    public BaseComponent getDescriptor() {
        return DESCRIPTOR;
    }

    public MapEntryDescriptor() {
        super("kotlin.collections.Map.Entry", null, 2);
    }
}
