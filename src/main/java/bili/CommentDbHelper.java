/*
 * Keeps a local SQLite table of per-user comment like flags. getInstance creates the single helper
 * and opens the shared writable database, which queryGoodTags and insertComment both use, so
 * getInstance must run before either of them. Inserts always add a new row, and reads fold all of
 * one user's rows into a map keyed by target and comment id.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Locale;

public class CommentDbHelper extends SQLiteOpenHelper {
    private static CommentDbHelper instance = null;
    /**
     * Static and set only inside getInstance; queries and inserts use it directly rather than
     * calling getWritableDatabase again.
     */
    private static SQLiteDatabase database = null;
    private final String createTableSql = "create table if not exists comment_info( _id integer primary key autoincrement , target_id text ,comment_id text , good_tag integer default 0 , user_id text not null)";

    public CommentDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private CommentDbHelper(Context context) {
        this(context, "comment.db", null, 1);
    }

    public static synchronized CommentDbHelper getInstance() {
        if (instance == null) {
            synchronized (CommentDbHelper.class) {
                if (instance == null) {
                    try {
                        instance = new CommentDbHelper(new DbContextWrapper(GameToolsManager.getInstance().getContext()));
                        database = instance.getWritableDatabase();
                        database.setLocale(Locale.CHINA);
                    } catch (Exception e) {
                        instance = new CommentDbHelper(GameToolsManager.getInstance().getContext());
                        database = instance.getWritableDatabase();
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public synchronized HashMap<String, Boolean> queryGoodTags(String uid) {
        HashMap<String, Boolean> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select target_id, comment_id, good_tag from comment_info where user_id=?", new String[]{uid});
            while (cursor.moveToNext()) {
                String targetId = cursor.getString(0);
                String commentId = cursor.getString(1);
                int goodTag = cursor.getInt(2);
                boolean isGood = goodTag != 0;
                // The key is targetId + "_" + commentId, so target "12", comment "7" and good_tag
                // 1 give "12_7" -> true. The table has no unique key and the query has no ORDER
                // BY, so duplicate rows collapse here and whichever is read last wins.
                map.put(targetId + "_" + commentId, isGood);
                LeveledLogUtil.info("CommentDbHelper", "cache data : targetId " + targetId + " commentId " + commentId + " goodTag " + goodTag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public synchronized void insertComment(String targetId, String commentId, boolean goodTag, String userId) {
        int tag = goodTag ? 1 : 0;
        // user_id is declared not null, so a null userId makes execSQL throw instead of inserting.
        database.execSQL("insert into comment_info(target_id, comment_id, good_tag, user_id) values(?,?,?,?)", new Object[]{targetId, commentId, tag, userId});
        LeveledLogUtil.info("CommentDbHelper", "insert data targetId " + targetId + " commentId " + commentId + " goodTag " + tag + " " + userId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        LeveledLogUtil.info("CommentDbHelper", "create database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all cached flags and recreates it empty.
        db.execSQL("drop table if exists comment_info");
        this.onCreate(db);
        LeveledLogUtil.info("CommentDbHelper", "drop database");
    }
}
