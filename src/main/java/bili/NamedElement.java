/*
 * Descriptor that wraps one element descriptor and reports the name given at construction as its
 * serial name.
 */
package bili;

public final class NamedElement extends ListLikeDescriptor {
    public final String name;

    public NamedElement(String name, SerialDescriptor elementDescriptor) {
        super(elementDescriptor, null);
        this.name = name;
    }

    @Override
    public String getSerialName() {
        return name;
    }
}
