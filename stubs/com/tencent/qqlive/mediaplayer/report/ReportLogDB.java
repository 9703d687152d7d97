// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: the cache of
// reports that could not be sent, one row a report (its fields as JSON), kept in SQLite until a
// later send succeeds and deletes it.
package com.tencent.qqlive.mediaplayer.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportLogDB extends SQLiteOpenHelper {
    private static final String TABLE = "report_log";
    private static ReportLogDB sInstance;

    private ReportLogDB(Context context) {
        super(context, "tvk_report_log.db", null, 1);
    }

    public static synchronized ReportLogDB getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new ReportLogDB(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean addReport(Map<?, ?> report) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<?, ?> e : report.entrySet()) {
                json.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        } catch (JSONException e) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("content", json.toString());
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    /** The cached reports by row id, oldest first. */
    public synchronized Map<Integer, HashMap<String, String>> getReports() {
        Map<Integer, HashMap<String, String>> reports = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "content"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> report = new HashMap<>();
                JSONObject json = new JSONObject(cursor.getString(1));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    report.put(key, json.getString(key));
                }
                reports.put(cursor.getInt(0), report);
            }
        } catch (JSONException e) {
            // a row that does not parse is left out
        } finally {
            cursor.close();
        }
        return reports;
    }

    public synchronized void deleteReport(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
