/*
 * Describes one game as a database row keyed by f_gameId. It classifies the game as PC, mobile or
 * gathered from its id range and its f_isGather flag. initGameType stores that classification in
 * f_gameType, while getRealGameType recomputes it from the id range alone.
 */
package com.tencent.gamehelper.model;

import bili.GameIdMapping;

public class GameItem extends DBItem {
    /**
     * Values that initGameType stores in f_gameType, which it writes as plain literals.
     */
    public static final int GATHER_GAMETYPE = 2;
    public static final int MOBILE_GAMETYPE = 1;
    public static final int PC_GAMETYPE = 0;
    public static final int UNKNOW_GAMETYPE = -1;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(GameItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    public String f_background;
    public String f_bigGameLogo;
    public boolean f_chat;
    public String f_chatText;
    @Deprecated
    public String f_contactOrder;
    public String f_friendMenuConfig;
    public String f_gameConfig;
    public int f_gameId;
    public String f_gameLogo;
    public String f_gameName;
    public int f_gameType;
    public String f_gatherGameIds;
    public int f_hasChatRoom;
    public int f_hasGameFriend;
    public String f_icon3;
    public int f_isGather;
    public int f_isPlay;
    public int f_loadRoleModeLikePc;
    public boolean f_menu;
    public String f_menuConfig;
    public String f_nickName;
    public int f_order;
    public String f_param;
    public String f_parentContactOrder;
    public boolean f_role;
    public String f_shortDesc;
    public String f_slideConfig;
    public String f_urlParam;
    public boolean f_isSelected = false;

    public GameItem() {
    }

    public GameItem(int gameId, String gameName) {
        this.f_gameId = gameId;
        this.f_gameName = gameName;
    }

    @Override
    public long getRowId() {
        return this.f_Id;
    }

    @Override
    public void setRowId(long id) {
        this.f_Id = id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_gameId"};
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public String toString() {
        return "GameItem{f_gameId=" + this.f_gameId + ", f_gameName='" + this.f_gameName + "', f_isSelected=" + this.f_isSelected + '}';
    }

    /**
     * Gathered items get 2, or -1 when GameIdMapping.platformId is 1003. Other items are
     * classified by id: 15000 gives 0, 25000 gives 1 and 1002 gives -1.
     */
    public void initGameType() {
        if (this.f_isGather == 1) {
            this.f_gameType = 2;
            if (GameIdMapping.platformId == 1003) {
                this.f_gameType = -1;
            }
        } else if (isPcGame(this.f_gameId)) {
            this.f_gameType = 0;
        } else if (isMobileGame(this.f_gameId)) {
            this.f_gameType = 1;
        } else {
            this.f_gameType = -1;
        }
    }

    /**
     * f_isGather makes no difference here because both branches test the same ranges. A gathered
     * item with id 20010 gets 1 here, though initGameType stores 2.
     */
    public int getRealGameType() {
        if (this.f_isGather == 1) {
            if (isPcGame(this.f_gameId)) {
                return 0;
            }
            if (isMobileGame(this.f_gameId)) {
                return 1;
            }
            return -1;
        } else if (isPcGame(this.f_gameId)) {
            return 0;
        } else {
            if (isMobileGame(this.f_gameId)) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Bounds are exclusive: 10000 and 19999 are not PC ids, and likewise 20000 and 29999 are not
     * mobile ids.
     */
    private boolean isPcGame(int gameId) {
        return gameId > 10000 && gameId < 19999;
    }

    private boolean isMobileGame(int gameId) {
        return gameId > 20000 && gameId < 29999;
    }

    /**
     * True only for id 1002, which initGameType classifies as -1 unless the item is gathered.
     */
    public boolean isNewCommon() {
        return this.f_gameId == 1002;
    }
}
