/*
 * A reusable report entry of thirteen indexed slots, each named by a fixed key, plus a static
 * free-list pool and the JSON payload builder. Records come from obtain, have their slots filled
 * by setters, pass through the collector, and return to the pool through recycle, which clears
 * them. buildPayload turns a list of records into one JSON object. Shared fields sit at the top
 * level, and under "items" there is one object per record holding the device fields and that
 * record's slots.
 */
package com.tencent.bible.zhiyun.sdk;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRecord
{
    /**
     * Links to the next free record while this one sits in the pool; null while in use.
     */
    private ReportRecord nextInPool;

    private final static SparseArray<String> keyNames;
    private static ReportRecord pool;
    private static final Object poolLock = new Object();
    /**
     * Caps the pool at 100 records; recycle stops adding beyond that.
     */
    private static int poolSize = 0;

    private boolean finished;

    /**
     * Slot indexes match the keys in keyNames, e.g. slot 6 is commandid.
     */
    private Object[] values = new Object[13];

    static
    {
        keyNames = new SparseArray<String>();
        keyNames.put(0, "apn");
        keyNames.put(1, "__timestamp");
        keyNames.put(2, "dtype");
        keyNames.put(3, "odetails");
        keyNames.put(4, "test");
        keyNames.put(5, "touin");
        keyNames.put(6, "commandid");
        keyNames.put(7, "resultcode");
        keyNames.put(8, "tmcost");
        keyNames.put(9, "reqsize");
        keyNames.put(10, "rspsize");
        keyNames.put(11, "detail");
        keyNames.put(12, "url");
    }

    private ReportRecord()
    {
    }

    private void clearValues()
    {
        synchronized (this)
        {
            for (int i = 0; i < values.length; ++i)
            {
                values[i] = null;
            }
            finished = false;
        }
    }

    /**
     * Returns null for an empty list. Each item gets the device entries first and then the slots,
     * so a slot whose key matches a device key overwrites it. Slots left null are omitted, because
     * org.json's put removes a key when given null. Example: a record with only slots 0, 1 and 6
     * set yields those three keys plus the device fields.
     */
    static String buildPayload(HashMap<String, String> stage, HashMap<String, String> device, List<ReportRecord> recordList)
    {
        final int count = recordList.size();
        if (count < 1) return null;
        JSONObject root = new JSONObject();
        Iterator<Map.Entry<String, String>> stageIterator = stage.entrySet().iterator();
        while (stageIterator.hasNext())
        {
            Map.Entry<String, String> entry = stageIterator.next();
            try
            {
                root.put(entry.getKey(), entry.getValue());
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
        }
        JSONArray items = new JSONArray();

        Iterator<ReportRecord> recordIterator = recordList.iterator();
        while (recordIterator.hasNext())
        {
            JSONObject item = new JSONObject();
            Iterator<Map.Entry<String, String>> deviceIterator = device.entrySet().iterator();
            while (deviceIterator.hasNext())
            {
                Map.Entry<String, String> entry = deviceIterator.next();
                try
                {
                    item.put(entry.getKey(), entry.getValue());
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }
            // Advances once per outer loop, so each record becomes exactly one item.
            ReportRecord record = recordIterator.next();
            for (int i = 0; i < record.values.length; ++i)
            {
                try
                {
                    item.put(keyNames.get(i), record.getValue(i));
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }

            items.put(item);
        }
        try
        {
            root.put("items", items);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Pops the head of the free list under the lock, or allocates outside the lock when the pool
     * is empty; pooled records were already cleared by recycle.
     */
    public static ReportRecord obtain()
    {
        synchronized (poolLock)
        {
            if (pool != null)
            {
                ReportRecord result = pool;
                pool = result.nextInPool;
                result.nextInPool = null;
                --poolSize;
                return result;
            }
        }
        return new ReportRecord();
    }

    /**
     * null becomes an empty string; if UTF-8 were unsupported, the raw text would be returned
     * unencoded.
     */
    static String urlEncode(Object object)
    {
        try
        {
            if (object == null)
            {
                return "";
            }
            else
            {
                return URLEncoder.encode(object.toString(), "utf-8");
            }
        }
        catch (UnsupportedEncodingException e1)
        {
            return object.toString();
        }
    }

    ReportRecord setCommandId(String cmd)
    {
        setValue(6, cmd);
        return this;
    }

    Object getValue(int pos)
    {
        return pos < 0 || pos > values.length ? "" : values[pos];
    }

    boolean isFinished()
    {
        return finished;
    }

    /**
     * Clears the slots before pooling so a reused record starts empty. When 100 records are
     * already pooled, this one is left to the garbage collector. The caller must not use the
     * record afterwards.
     */
    void recycle()
    {
        clearValues();
        synchronized (poolLock)
        {
            if (poolSize < 100)
            {
                nextInPool = pool;
                pool = this;
                ++poolSize;
            }
        }
    }

    public void report()
    {
        // Goes through the static reporter, so it throws IllegalStateException before initialize;
        // after this call the record belongs to the collector.
        AccessReporter.report(this);
    }

    public ReportRecord setResponseSize(long size)
    {
        setValue(10, size);
        return this;
    }

    public ReportRecord setResultCode(int code)
    {
        setValue(7, code);
        return this;
    }

    void setValue(int pos, Object data)
    {
        if (pos >= 0 && pos <= values.length)
        {
            values[pos] = data;
        }
    }

    public ReportRecord setCostTime(long time)
    {
        setValue(8, time);
        return this;
    }

    public ReportRecord setUrl(String url)
    {
        setValue(12, url);
        return this;
    }
}
