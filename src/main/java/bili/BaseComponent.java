/*
 * Abstract base whose marker-taking constructor only delegates to the no-argument one.
 */
package bili;

public abstract class BaseComponent {
    public BaseComponent() {
    }

    public BaseComponent(ConstructorMarker constructorMarker) {
        this();
    }
}
