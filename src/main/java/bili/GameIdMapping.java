/*
 * Maps numeric game ids to short string keys and reports whether the platform game id, read once
 * from AppContext when the class loads, counts as common.
 */
package bili;

import android.util.SparseArray;

public class GameIdMapping {
    /**
     * Fixed at class initialisation, so a later change to the app's game id is not seen here.
     */
    public static final int platformId = AppContext.getInstance().getGameId();

    private static SparseArray<String> gameNames = new SparseArray<>();

    static {
        gameNames.append(0, "common");
        gameNames.append(10034, "pubg");
        gameNames.append(20004, "pg");
        gameNames.append(10035, "h1z1");
        gameNames.append(20005, "pubgm");
        gameNames.append(10014, "dnf");
        gameNames.append(10013, "speed");
        gameNames.append(20006, "speedm");
        gameNames.append(10020, "xw");
        gameNames.append(10021, "x52");
        gameNames.append(10032, "nfsol");
        gameNames.append(10012, "nz");
        gameNames.append(20020, "nzm");
        gameNames.append(20001, "smoba");
        gameNames.append(10002, "wuxia");
        gameNames.append(10036, "fn");
    }

    public static String getGameName(int gameId) {
        // Returns null for an id with no entry, as SparseArray.get does.
        return gameNames.get(gameId);
    }

    public static boolean isCommonGame() {
        int pid = GameIdMapping.platformId;
        // True for 0 and 1003; 1003 has no name in gameNames.
        return pid == 0 || pid == 1003;
    }
}
