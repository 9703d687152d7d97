/*
 * Abstract property reference identified by owner, name, signature and receiver, compared field by
 * field with another ReflectiveProperty. Against any other ValueSource2 it defers to the reflected
 * object's equals, and toString also uses the reflected object's text when that object differs
 * from this one.
 */
package bili;

public abstract class ReflectiveProperty extends PropertyBase implements ValueSource2 {
    @Override
    public abstract Object call(Object... args);

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ReflectiveProperty) {
            ReflectiveProperty property = (ReflectiveProperty) other;
            return !getOwner().equals(property.getOwner()) || !name.equals(property.name) || !signature.equals(property.signature) || !Preconditions.areEqual(receiver, property.receiver) ? false : true;
        }
        if (other instanceof ValueSource2) {
            return other.equals(getReflected());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The receiver is left out, which keeps hashCode consistent with equals, because equal
        // properties share owner, name and signature.
        return (((getOwner().hashCode() * 31) + name.hashCode()) * 31) + signature.hashCode();
    }

    @Override
    public String toString() {
        ReflectionFallback reflected = getReflected();
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + name + " (Kotlin reflection is not available)";
    }

    public ReflectiveProperty() {
    }

    public ReflectiveProperty(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags is passed on, as a boolean. Example: flags 3 gives true and 2 gives
        // false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }
}
