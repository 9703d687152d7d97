/*
 * Interface with setters for visible and enabled flags and an isActive query.
 */
package bili;

public interface ViewStateControl {

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    boolean isActive();
}
