package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

/**
 * One played match shown on a role card of the home page. MatchHistoryList fills the fields that
 * its game's record carries; the battle views read the fields of their game.
 */
public class HomePagePlayGameInfo extends DBItem {
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(HomePagePlayGameInfo.class);

    /** Stays -1 until setRowId assigns the stored row id. */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;

    /** The list row type the card adapters choose a layout by. */
    public int itemType;
    public String battleId;
    /** The match as text, sent in a role message when the row is clicked. */
    public String content;
    public String title;
    public String desc;
    public String mode;
    public String modeName;
    public String mapName;
    public String mapUrl;
    public String detailUrl;
    public String analyseUrl;
    public String infoText;
    public CharSequence infoSpan;
    public String dis;
    /** Seconds since the epoch, as text. */
    public String gameTime;
    public String time;
    public String score;
    public String team;
    public String headIconUrl;
    public String heroIcon;
    public String heroIconUrl;
    /** 1 a win, 0 a loss; -1 when the record did not say. */
    public int winState;
    /** 1 a win, 0 a loss, 2 a draw. */
    public int winType;
    /** 1 a win; anything else a loss. */
    public int result;
    public String winCamp;
    public String acntCamp;
    public int killCount;
    public int deadCount;
    public int assistCount;
    public int rampage;
    public boolean isMvp;
    public String mvpFlag;
    public boolean isLeader;
    public String attachTag;
    public String beatRate;
    /** A JSON array of type/value entries. */
    public String battleStats;
    public boolean isGaming;
    public int gameSvrId;
    public int relaySvrId;
    public int gameSeq;
    public int pvpType;

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long id) {
        f_Id = id;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }
}
