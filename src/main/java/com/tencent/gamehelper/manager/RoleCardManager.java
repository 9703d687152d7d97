package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

import java.util.List;

/**
 * The stored role cards (a role's game record, as JSON), one per role and game.
 */
public class RoleCardManager {
    private static volatile RoleCardManager sInstance;

    public static RoleCardManager getInstance() {
        if (null == sInstance) {
            synchronized (RoleCardManager.class) {
                if (null == sInstance) {
                    sInstance = new RoleCardManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public RoleCard getRoleCardByRoleId(long roleId, int gameId) {
        List<RoleCard> cards = RoleCardStorage.getInstance().getSelectItemList("f_roleId = ? AND f_gameId = ?",
                new String[]{"" + roleId, "" + gameId});
        return cards != null && cards.size() > 0 ? cards.get(0) : null;
    }
}
