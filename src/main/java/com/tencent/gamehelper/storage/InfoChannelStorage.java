/*
 * Reads information channels from their SQLite table using any selection, returning one
 * InformationChannel per row. All three event id getters return null, and the table description
 * comes from a new InformationChannel.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.InformationChannel;

import java.util.ArrayList;
import java.util.List;

public class InfoChannelStorage extends Storage<InformationChannel>
{
    private static InfoChannelStorage instance;

    /**
     * Locks on the class for every call, not only the first. At most one instance is built, and
     * every caller waits for the lock.
     */
    public static InfoChannelStorage getInstance()
    {
        synchronized (InfoChannelStorage.class)
        {
            if (instance == null)
            {
                instance = new InfoChannelStorage();
            }
        }
        return instance;
    }

    private InfoChannelStorage()
    {

    }

    public List<InformationChannel> getChannels(String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationChannel> ret = new ArrayList<InformationChannel>();
        Cursor cursor = null;
        try
        {
            // No order or limit is set, so every matching row comes back in the database's own
            // order, and a null selection returns the whole table.
            cursor = db.query(mDbInfo.tableName, null, selection, selectionArgs, null, null, null, null);
            // An empty result leaves ret empty. Otherwise rows are converted one by one until the
            // cursor passes the last row.
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    InformationChannel item = getNewItem();
                    item.convertFrom(cursor);
                    ret.add(item);
                    cursor.moveToNext();
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public EventId getDELEventId()
    {
        return null;
    }

    @Override
    public EventId getAddEventId()
    {
        return null;
    }

    @Override
    public DBItem.DBInfo getDBInfo()
    {
        return new InformationChannel().getDBInfo();
    }

    @Override
    public EventId getMODEventId()
    {
        return null;
    }

    @Override
    public InformationChannel getNewItem()
    {
        return new InformationChannel();
    }
}
