/*
 * Forwards the id to BaseKeyed with null and 2 as the remaining arguments. The marker constructor
 * ignores its marker.
 */
package bili;

public abstract class NamedBase extends BaseKeyed {
   public NamedBase(String id) {
        super(id, null, 2);
   }

    public NamedBase(String id, DefaultConstructorMarker marker) {
        this(id);
    }
}
