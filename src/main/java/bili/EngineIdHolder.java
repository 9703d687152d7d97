package bili;

/**
 * A page that carries one number for its host: the time it was last active (BaseFragment), or the
 * id of the Flutter engine that draws it (MyGroupEngineFlutterFragment).
 */
public interface EngineIdHolder {
    void setLastActiveTime(long timestamp);

    long getLastActiveTime();
}
