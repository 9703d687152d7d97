package com.tencent.game.pluginmanager.event;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

/**
 * Legendary and Odyssey share value 3, so getVal() alone cannot tell them apart.
 */
public enum GameEvent {
    QuataryKill("QuataryKill", 1),
    PentaKill("PentaKill", 2),
    Legendary("Legendary", 3),
    Odyssey("Odyssey", 3),
    TripleKill("TripleKill", 4),
    MVP("mvp", 17);

    private int value = 0;
    private String eventName;

    private GameEvent(String eventName, int value) {
        this.eventName = eventName;
        this.value = value;
    }

    /**
     * Matches the constant name, not eventName: "MVP" resolves, "mvp" does not. Unknown or null
     * names are caught and give null.
     */
    public static GameEvent getEventBy(String value) {
        try {
            return GameEvent.valueOf(value);
        } catch (Exception e) {
            TLog.d("GameEvent", e.getMessage() + "");
        }

        return null;
    }

    /**
     * Uses the part before the first underscore, e.g. "PentaKill_3" gives PentaKill. "_" splits to
     * an empty array, which the length check turns into null.
     */
    public static GameEvent getGameEventBy(String path) {
        String[] g = path.split("_");


        if (g == null || g.length < 1)
            return null;

        return GameEvent.getEventBy(g[0]);

    }

    public static String getShortName(String s) {
        if (!TextUtils.isEmpty(s) && s.startsWith("Info_Type_")) {
            int t = s.indexOf("Info_Type_");
            // Since startsWith passed, t is always 0, so the 10-character prefix is dropped:
            // "Info_Type_Kill" gives "Kill".
            if (t >= 0 && t < s.length()) {
                return s.substring(t + 10);
            }
        }
        return s;
    }

    public String getChineseName() {
        if (this == Legendary || this == Odyssey) {
            return "超神";
        } else if (this == PentaKill) {
            return "五杀";
        } else if (this == QuataryKill) {
            return "四杀";
        } else if (this == TripleKill ) {
            return "三杀";
        } else {
            return null;
        }
    }

    public String getEventName() {
        return eventName;
    }

    public int getVal() {
        return value;
    }
}
