/*
 * Shared descriptor for the kotlin.Boolean primitive, built with the boolean kind and a null third
 * argument.
 */
package bili;

public final class BooleanSerializer extends PrimitiveTypeDescriptor {
    public static final BooleanSerializer INSTANCE = new BooleanSerializer();

    public BooleanSerializer() {
        super(TYPE_NAME, TypeKind.BooleanKind.INSTANCE, null);
    }

    private static final String TYPE_NAME = "kotlin.Boolean";
}
