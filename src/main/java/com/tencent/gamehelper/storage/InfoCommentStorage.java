/*
 * Stores comments in SQLite and reads them back a page at a time through getComments, which builds
 * the limit, runs the query and converts each row into a new Comment. getCommentByCommentId is the
 * one-row case of it. No event ids are supplied, and getInstance takes a class lock on every call.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

public class InfoCommentStorage extends Storage<Comment>
{
    private static InfoCommentStorage instance;

    public static InfoCommentStorage getInstance()
    {
        synchronized (InfoCommentStorage.class)
        {
            if (instance == null)
            {
                instance = new InfoCommentStorage();
            }
        }
        return instance;
    }

    private InfoCommentStorage()
    {
    }

    public Comment getCommentByCommentId(String commentId)
    {
        // Uses limit "1" with no order. If several rows share a comment id, which one is returned
        // is not fixed. Returns null when none matches.
        List<Comment> list = getComments("f_commentId=?", new String[] { commentId }, 0, 1, null);
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }

    public List<Comment> getComments(String selection, String[] selectionArgs, int offset, int pageSize,
            String orderBy)
    {
        String limit;
        // Offset 30 with pageSize 15 gives "30,15", which skips 30 rows and returns up to 15. A
        // zero offset, or a pageSize of 0 or less, drops the offset, so pageSize 0 gives "0" and
        // returns nothing.
        if (offset > 0 && pageSize > 0)
        {
            limit = offset + "," + pageSize;
        }
        else
        {
            limit = pageSize + "";
        }

        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<Comment> ret = new ArrayList<Comment>();
        Cursor cursor = null;
        try
        {
            cursor = db.query(mDbInfo.tableName, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    Comment item = getNewItem();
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
        return new Comment().getDBInfo();
    }

    @Override
    public EventId getMODEventId()
    {
        return null;
    }

    @Override
    public Comment getNewItem()
    {
        return new Comment();
    }
}
