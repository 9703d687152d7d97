/*
 * Listener for role selection, popup visibility, and roles being added or removed.
 */
package bili;

public interface RoleSelectionCallback {
    void onRoleSelected(VideoPlayInfo videoPlayInfo);

    void onVisibilityChanged(boolean isVisible);

    void onRoleAdded(VideoPlayInfo videoPlayInfo);

    void onRoleRemoved(VideoPlayInfo videoPlayInfo);
}
