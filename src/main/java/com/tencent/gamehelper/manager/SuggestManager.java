/*
 * Lazily created singleton that looks up one stored suggestion by game id and suggestion id.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

import java.util.List;

public class  SuggestManager {
    private SuggestManager(){};
    private static SuggestManager instance;

    /**
     * The method itself is synchronized, so every call takes the class lock, and the inner check
     * repeats the outer one.
     */
    public static synchronized SuggestManager getInstance() {
        if (null == instance) {
            synchronized (SuggestManager.class) {
                if (null == instance) {
                    instance = new SuggestManager();
                }
            }
        }
        return instance;
    }

    //获取相关建议
    public SuggestItem getSuggest(int gameId, long suggestId) {
        List<SuggestItem> suggestItem = SuggestStorage.getInstance().getSelectItemList("f_gameId = ? AND f_suggestId = ?", new String[]{gameId + "", suggestId + ""});
        // No match, or a null list from storage, gives null; with several matches the first one is
        // returned.
        if (null == suggestItem || (0 == suggestItem.size())) return null;
        return suggestItem.get(0);
    }
}
