package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage for chat and system messages. Add, delete and modify each publish their own event id.
 */
public class MsgStorage extends Storage<MsgInfo> {

    private static volatile MsgStorage sInstance;

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MSG_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MSG_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MSG_MOD;
    }

    public static MsgStorage getInstance() {
        if (sInstance == null) {
            synchronized (MsgStorage.class) {
                if (sInstance == null) {
                    sInstance = new MsgStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return MsgInfo.dbInfo;
    }

    @Override
    public MsgInfo getNewItem() {
        return new MsgInfo();
    }

    /**
     * Selection of the messages of a session. Type 0 is a chat between roles (or the group
     * f_roleId), 1 between users, 8 between the user f_belongRoleId and the role f_roleId, 9 between
     * the role f_belongRoleId and the user f_roleId; any other type is the group f_roleId.
     */
    private static String getSessionSelection(Session session) {
        switch (session.f_sessionType) {
            case 0:
                return "f_msgType = 0 AND ((f_groupId = 0 AND ((f_fromRoleId = ? AND f_toRoleId = ?) OR (f_fromRoleId = ? AND f_toRoleId = ?))) OR f_groupId = ?)";
            case 1:
                return "f_msgType = 1 AND ((f_fromUserId = ? AND f_toUserId = ?) OR (f_fromUserId = ? AND f_toUserId = ?))";
            case 8:
                return "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            case 9:
                return "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            default:
                return "f_groupId = ?";
        }
    }

    private static String[] getSessionSelectionArgs(Session session) {
        String mine = String.valueOf(session.f_belongRoleId);
        String other = String.valueOf(session.f_roleId);
        switch (session.f_sessionType) {
            case 0:
                return new String[]{mine, other, other, mine, other};
            case 1:
            case 8:
                return new String[]{mine, other, other, mine};
            case 9:
                return new String[]{other, mine, mine, other};
            default:
                return new String[]{other};
        }
    }

    /**
     * The messages of the session, newest first.
     */
    public List<MsgInfo> getmsglistBySession(Session session) {
        return getSelectItemList(getSessionSelection(session), getSessionSelectionArgs(session), "f_createTime DESC", null);
    }

    public MsgInfo getLastBySession(Session session) {
        List<MsgInfo> list = getSelectItemList(getSessionSelection(session), getSessionSelectionArgs(session), "f_createTime DESC", "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    public int delMsgBySession(Session session) {
        return delList(getmsglistBySession(session));
    }

    public List<MsgInfo> getMsgListBySvrId(long svrId) {
        return getSelectItemList("f_svrId = ?", new String[]{String.valueOf(svrId)});
    }

    /**
     * The system messages (f_msgType 2) sent to the role, newest first.
     */
    public List<MsgInfo> getSysMessageListByRoleId(long roleId) {
        return getSelectItemList("f_msgType = 2 AND f_toRoleId = ?", new String[]{String.valueOf(roleId)}, "f_createTime DESC", null);
    }

    /**
     * The largest server id among the stored group messages of the game, 0 when there is none.
     */
    public long getGameOffMaxMsgId(int gameId) {
        long maxId = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                c = db.rawQuery("SELECT MAX(f_svrId) FROM " + mDbInfo.tableName + " WHERE f_gameId = ? AND f_groupId > 0",
                        new String[]{String.valueOf(gameId)});
                if (c.moveToFirst() && !c.isNull(0)) {
                    maxId = c.getLong(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return maxId;
    }

    /**
     * Writes the message over the row with its f_msgId. Unlike update, which finds the row by
     * f_svrId, this also reaches messages that have no server id yet.
     */
    public int updateByMsgId(MsgInfo msgInfo) {
        int count = 0;
        try {
            SQLiteDatabase db = StorageManager.getInstance().getCurDb();
            if (db != null) {
                count = db.update(mDbInfo.tableName, msgInfo.getContentValues(), mDbInfo.primaryKey + " = ?",
                        new String[]{String.valueOf(msgInfo.f_msgId)});
                if (count > 0) {
                    List<MsgInfo> list = new ArrayList<>();
                    list.add(msgInfo);
                    EventCenter.getInstance().postEventWithData(getMODEventId(), list);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    public int deleteByMsgId(MsgInfo msgInfo) {
        return del(msgInfo.f_msgId);
    }

    /**
     * Removes every stored message of the group.
     */
    public int deleteGroupMsg(long groupId) {
        return delList(getSelectItemList("f_groupId = ?", new String[]{String.valueOf(groupId)}));
    }

    /**
     * Removes the messages the role sent in the group.
     */
    public int deleteSomeoneMsg(long groupId, long roleId) {
        return delList(getSelectItemList("f_groupId = ? AND f_fromRoleId = ?",
                new String[]{String.valueOf(groupId), String.valueOf(roleId)}));
    }
}
