package com.tencent.skin;

import bili.ResourceIds6;
import bili.SkinStyleable;
import bili.StyleIds2;

/**
 * Which theme each game's pages take: the King game (20001) has its own theme, every other game
 * the app theme. The theme's skin attributes (SKIN_THEME_ATTRS) all apply on every page.
 */
public class ThemeCenterManager {
    private static final int GAME_KING = 20001;

    public static int getThemeByGameId(int gameId) {
        return gameId == GAME_KING ? ResourceIds6.RES_ID_FIRST : StyleIds2.app_theme;
    }

    public static int[] getIdsFor(String source) {
        return getAllIds();
    }

    public static int[] getAllIds() {
        int[] ids = new int[SkinStyleable.SKIN_THEME_ATTRS.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }
}
