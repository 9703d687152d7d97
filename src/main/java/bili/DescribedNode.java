/*
 * Abstract JSON element that is its own literal view: asJsonLiteral returns the stored self
 * reference, and toString returns the subclass's describe text.
 */
package bili;

public abstract class DescribedNode extends JsonElementBase {
    public final DescribedNode self;

    public DescribedNode() {
        super(null);
        this.self = this;
    }

    public DescribedNode(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    @Override
    public final DescribedNode asJsonLiteral() {
        return this.self;
    }

    @Override
    public String toString() {
        return describe();
    }

    public abstract String describe();
}
