package com.tencent.game.pluginmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The game tools' shield state: PollReceiver tells it each time a game-state poll went out to a
 * game; the phone and SMS listeners hand shielded events (type 1 phone, type 2 SMS) to a
 * ShieldListener.
 */
public class ShieldManager {

    public interface ShieldListener {
        void onPhoneEvent(int type, String content);
    }

    private static volatile ShieldManager instance;

    private final Map<String, Long> lastPollTimes = new HashMap<>();

    public static ShieldManager getInstance() {
        if (instance == null) {
            synchronized (ShieldManager.class) {
                if (instance == null) {
                    instance = new ShieldManager();
                }
            }
        }
        return instance;
    }

    /** Notes when the last poll went out for gameId (null is kept as its own key). */
    public synchronized void onPollEventSend(String gameId) {
        lastPollTimes.put(gameId, System.currentTimeMillis());
    }
}
