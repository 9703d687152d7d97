package bili;

/**
 * A page that remembers when it was last active (a timestamp in milliseconds), so its host can
 * tell how long it has been in the background.
 */
public interface EngineIdHolder {
    void setLastActiveTime(long timestamp);

    long getLastActiveTime();
}
