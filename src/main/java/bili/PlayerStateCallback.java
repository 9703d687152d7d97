/*
 * Callback contract for player state updates, event results and closing.
 */
package bili;

public interface PlayerStateCallback  extends TaskCallback {
    void onEvent(PlayerStateTracker playerStateTracker);

    void onResult(PlayerEventConstants.PlayerEvent playerEvent);

    void onClose();
}
