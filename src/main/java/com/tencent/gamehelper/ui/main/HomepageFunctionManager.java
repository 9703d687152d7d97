package com.tencent.gamehelper.ui.main;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Finds one home-page function of a game by its button id. The functions are those of the game's
 * config (GameItem.f_gameConfig): a JSON object keyed by page index, each value an array of
 * function entries.
 */
public class HomepageFunctionManager {
    private static final HomepageFunctionManager instance = new HomepageFunctionManager();

    public static HomepageFunctionManager getInstance() {
        return instance;
    }

    /**
     * The first function of any page of the game whose buttonId is functionId, or null when the
     * game, its config or such a function is missing.
     */
    public HomePageFunction getFunctionInfo(int gameId, int functionId) {
        GameItem item = GameManager.getInstance().getGameItemById(gameId);
        if (item == null || TextUtils.isEmpty(item.f_gameConfig)) {
            return null;
        }
        try {
            JSONObject pages = new JSONObject(item.f_gameConfig);
            Iterator<String> keys = pages.keys();
            while (keys.hasNext()) {
                JSONArray array = new JSONArray(pages.optString(keys.next(), "[]"));
                for (int i = 0; i < array.length(); i++) {
                    HomePageFunction function = new HomePageFunction(array.getString(i));
                    if (function.buttonId == functionId) {
                        return function;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
