package bili;

/**
 * Told when a skin has been switched to and applied.
 */
public interface SkinCallback {
    void onSuccess();
}
