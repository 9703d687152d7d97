package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.List;

/**
 * The stored official accounts (a game's announcement senders).
 */
public class OfficialAccountManager {
    private static volatile OfficialAccountManager sInstance;

    public static OfficialAccountManager getInstance() {
        if (null == sInstance) {
            synchronized (OfficialAccountManager.class) {
                if (null == sInstance) {
                    sInstance = new OfficialAccountManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public OfficialAccountsItem getOfficialAccountById(long accountId) {
        List<OfficialAccountsItem> items = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?",
                new String[]{"" + accountId});
        return items != null && items.size() > 0 ? items.get(0) : null;
    }

    public List<OfficialAccountsItem> getOfficialAccountListByGameId(int gameId) {
        return OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"" + gameId});
    }
}
