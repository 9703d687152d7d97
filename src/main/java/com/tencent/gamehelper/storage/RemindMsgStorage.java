/*
 * Stores RemindMsg rows and offers lookups by server id, a filtered search, and bulk updates that
 * switch f_read from 0 to 1 within one game. The single instance lives in a nested holder class
 * and is built when that holder is first loaded. The bulk updates run SQL directly on the current
 * database from StorageManager. The varargs overload queues its work on ThreadPool and resolves
 * the game id from the current game, while getExecSql turns remind types into the condition
 * appended after the game filter.
 */
package com.tencent.gamehelper.storage;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RemindMsg;

import java.util.List;

public class RemindMsgStorage extends Storage<RemindMsg> {
    /**
     * Private, so the holder class is the only source of an instance.
     */
    private RemindMsgStorage() {
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getAddEventId() {
        // Returns null, as do the delete and modify getters, so this storage supplies no event
        // ids.
        return null;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getDELEventId() {
        return null;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public EventId getMODEventId() {
        return null;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public DBItem.DBInfo getDBInfo() {
        return RemindMsg.dbInfo;
    }

    public static RemindMsgStorage getInstance() {
        return Instanciate.instance;
    }

    @Override // com.tencent.gamehelper.storage.Storage
    public RemindMsg getNewItem() {
        return new RemindMsg();
    }

    /**
     * Returns the first row with this server id, or null when the query yields null or an empty
     * list; if several rows match, the rest are ignored.
     */
    public RemindMsg getRemindMsgBySvrId(long svrId) {
        List<RemindMsg> selectItemList = getSelectItemList("f_svrId = ?", new String[]{"" + svrId});
        if (selectItemList == null || selectItemList.size() <= 0) {
            return null;
        }
        return selectItemList.get(0);
    }

    /**
     * Runs the same query as getRemindMsgBySvrId and reports true only when it returns at least
     * one row.
     */
    public boolean isRemindMsgExist(long svrId) {
        List<RemindMsg> selectItemList = getSelectItemList("f_svrId = ?", new String[]{"" + svrId});
        return selectItemList != null && selectItemList.size() > 0;
    }

    public List<RemindMsg> search(String group, String remindType, int read, int gameId) {
        // Every argument is turned into a string by concatenation, so a null group or remind type
        // is bound as the text "null", not as SQL NULL.
        return getSelectItemList("f_group = ? AND f_remindType = ? AND f_read = ? AND f_gameId = ?", new String[]{"" + group, "" + remindType, "" + read, "" + gameId});
    }

    public void markAllRemindMsgRead(int gameId) {
        // Marks every unread row of the game as read, whatever its remind type; the game id is
        // written into the statement text instead of being bound.
        StorageManager.getInstance().getCurDb().execSQL("update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId);
    }

    /**
     * Returns at once, and the update runs later on a ThreadPool worker. The current game is
     * looked up when the job runs, not when this is called, and game id 0 is used when AccountMgr
     * has no current game.
     */
    public void markAllRemindTypeMsgRead(final String... remindTypes) {
        ThreadPool.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                int i = 0;
                if (currentGameInfo != null) {
                    i = currentGameInfo.f_gameId;
                }
                RemindMsgStorage.this.markAllRemindTypeMsgRead(i, remindTypes);
            }
        });
    }

    public void markAppointRemindMsgRead(int gameId) {
        // Like markAllRemindMsgRead, but leaves rows of six types unread: addFriend, moBeLike,
        // commentBeLike, moBeComment, moBeReply and beAt.
        StorageManager.getInstance().getCurDb().execSQL("update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId + " and f_remindType != 'addFriend' and f_remindType != 'moBeLike' and f_remindType != 'commentBeLike' and f_remindType != 'moBeComment' and f_remindType != 'moBeReply' and f_remindType != 'beAt' ");
    }

    public void markAllRemindTypeMsgRead(int gameId, String... remindTypes) {
        // Skips the update entirely when no types are given, because getExecSql then returns null
        // and TextUtils treats that as empty.
        String execSql = getExecSql(remindTypes);
        if (TextUtils.isEmpty(execSql)) {
            return;
        }
        StorageManager.getInstance().getCurDb().execSQL("update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId + execSql);
    }

    // Builds the remind type condition; quotes are doubled so a type stays inside its SQL literal.
    private String getExecSql(String... remindTypes) {
        if (remindTypes == null || remindTypes.length == 0) {
            return null;
        }
        // Example: a single type "x" gives " and f_remindType = 'x'", while types "a" and "b" give
        // " and (f_remindType = 'a' OR f_remindType = 'b')". String.valueOf turns a null element
        // into the literal text null.
        if (remindTypes.length == 1) {
            return " and f_remindType = '" + String.valueOf(remindTypes[0]).replace("'", "''") + "'";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" and (");
        for (int i = 0; i < remindTypes.length; i++) {
            sb.append("f_remindType = '");
            sb.append(String.valueOf(remindTypes[i]).replace("'", "''"));
            sb.append("'");
            // Omits the OR after the last type so the group closes cleanly.
            if (i != remindTypes.length - 1) {
                sb.append(" OR ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Holder for the shared instance; class initialization happens once and under the JVM's lock,
     * so getInstance needs no synchronization of its own.
     */
    private static class Instanciate {
        private static RemindMsgStorage instance = new RemindMsgStorage();
    }
}
