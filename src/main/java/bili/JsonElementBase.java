/*
 * Abstract base whose asJsonLiteral throws ElementMismatchException, built from the runtime class,
 * unless a subclass overrides it.
 */
package bili;

public abstract class JsonElementBase {
    public DescribedNode asJsonLiteral() {
        throw new ElementMismatchException(ProviderHolder.createProxy(this.getClass()).toString(), "JsonLiteral");
    }

    public JsonElementBase() {
    }

    public JsonElementBase(ConstructorMarker constructorMarker) {
        this();
    }
}
