package bili;

/**
 * Told how a press-and-hold recording goes: when it starts (onComplete: the long press is
 * recognised), how far the finger is dragged up (onProgress), and how it ends: too short
 * (setOffset, with the time held) or kept (setLength, with its length in milliseconds).
 */
public interface CaptureButtonListener {
    void onProgress(float distance);

    void setOffset(long time);

    void onComplete();

    void setLength(long time);
}
