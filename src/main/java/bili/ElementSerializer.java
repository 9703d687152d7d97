/*
 * A list serializer for collections of a single element type. It keeps one element serializer,
 * exposes it as the only child serializer, and fills a builder slot by slot as elements are
 * decoded.
 */
package bili;

public abstract class ElementSerializer<TElement, TCollection, TBuilder> extends ListSerializer<TElement, TCollection, TBuilder> {

    public final KSerializer elementDescriptor;
    public final KSerializer[] descriptors;

    public ElementSerializer(KSerializer elementDescriptor) {
        super(null);
        this.elementDescriptor = elementDescriptor;
        this.descriptors = new KSerializer[]{elementDescriptor};
    }

    @Override
    public void readElement(KeyValueStore2 decoder, int i, TBuilder builder, boolean z) {
        Preconditions.checkNotNull(decoder, "decoder");
        // Element i is decoded through the subclass's getElementSerializer() and the stored
        // elementDescriptor, then handed to setElement; the cast to TElement is unchecked.
        setElement(builder, i, (TElement) decoder.getValue(getElementSerializer(), i, this.elementDescriptor));
    }

    @Override
    public final KSerializer[] childSerializers() {
        return this.descriptors;
    }

    public abstract void setElement(TBuilder tbuilder, int i, TElement telement);

    public abstract ListLikeDescriptor getElementSerializer();

    public ElementSerializer(KSerializer elementDescriptor, DefaultConstructorMarker defaultConstructorMarker) {
        this(elementDescriptor);
    }
}
