/*
 * Looks up League rows in LeagueStorage by game id, league id and icon type, returning the first
 * match or null. One shared instance is built lazily with double-checked locking.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.storage.LeagueStorage;

import java.util.List;

public class LeagueManager {

    private static volatile LeagueManager sInstance;

    public static LeagueManager getInstance() {
        if (sInstance == null) {
            synchronized (LeagueManager.class) {
                if (sInstance == null) {
                    sInstance = new LeagueManager();
                }
            }
        }
        return sInstance;
    }

    public League getAllLeagueItem(int gameId) {
        // League id 0 with icon type 0 is the key this lookup uses for a game's entry.
        return getLeagueItem(gameId, 0, 0);
    }

    public League getLeagueItem(int gameId, long leagueId, int iconType) {
        List<League> items = LeagueStorage.getInstance().getSelectItemList(
                "f_gameId = ? AND f_leagueId = ? AND f_type = ?",
                new String[]{gameId + "", leagueId + "", iconType + ""});
        // When several rows match, the first one storage returns is chosen; none or a null list
        // gives null.
        if (items != null && items.size() > 0) {
            return items.get(0);
        } else {
            return null;
        }
    }
}
