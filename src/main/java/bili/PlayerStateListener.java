/*
 * Callback that receives a player's state as a plain integer code.
 */
package bili;

public interface PlayerStateListener {
    void onPlayerStateChanged(int state);
}
