/*
 * Keeps order records in the Orders table, queried by order id and type. Callers can fetch one
 * order, list orders per game, delete by id or by type, and check whether any order of a type is
 * in a given callback state. Reads go through the inherited getSelectItemList. Deletes run
 * directly on the current database and log how many rows were removed.
 */
package com.tencent.gamehelper.storage;

import android.database.sqlite.SQLiteDatabase;

import bili.Logger;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Orders;

import java.util.List;

public class OrderStorage extends Storage<Orders>
{
    private static volatile OrderStorage mInstance;

    private OrderStorage()
    {
    }

    public static OrderStorage getInstance()
    {
        if (mInstance == null)
        {
            synchronized (OrderStorage.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OrderStorage();
                }
            }
        }
        return mInstance;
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
        return Orders.dbInfo;
    }

    @Override
    public EventId getMODEventId()
    {
        return null;
    }

    public Orders getOrder(String orderid, int type)
    {
        // Returns the first matching row, or null. Because of the string concatenation, a null
        // order id is bound as the text "null".
        List<Orders> orders = getSelectItemList("f_orderId = ? AND f_type = ?", new String[] { "" + orderid, "" + type });
        if (orders != null && orders.size() > 0)
        {
            return orders.get(0);
        }
        return null;
    }

    public List<Orders> getOrders(int type, int f_gameId)
    {
        return getSelectItemList("f_type = ? AND f_gameId = ?", new String[] { "" + type, "" + f_gameId });
    }

    public void deleteOrder(String trade_no, int type)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        int count = db.delete(Orders.dbInfo.tableName, "f_orderId = ? AND f_type = ?", new String[] { trade_no, "" + type });
        Logger.log("delcount", "" + count);
    }

    @Override
    public Orders getNewItem()
    {
        return new Orders();
    }

    public void deleteOrderByType(int type)
    {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        // Removes every order of this type across all games.
        int count = db.delete(Orders.dbInfo.tableName, "f_type = ?", new String[] { "" + type });
        Logger.log("delcount", "" + count);
    }

    public boolean isCallbackStateExist(int callbackState, int type)
    {
        // Returns true when at least one order of the type has this callback state. All matching
        // rows are loaded just to test for one.
        List<Orders> orders = getSelectItemList("f_callbackState = ? AND f_type = ?", new String[] { callbackState + "", type + "" });
        if (orders != null && orders.size() > 0)
        {
            return true;
        }
        return false;
    }
}
