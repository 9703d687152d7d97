/*
 * Creates and opens the settings SQLite database: a single table of key/value rows per uin, each
 * with a last-modified time, indexed on key.
 */
package bili;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.common.log.TLog;

public class SettingDbHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "qtl_setting.db";

  private static final int DB_VERSION = 1;

  private static final String TABLE_SETTINGS = "settings";
  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_UIN = "uin";
  private static final String COLUMN_KEY = "key";
  private static final String COLUMN_VALUE = "value";
  private static final String COLUMN_LAST_MODIFY = "last_modify";

  public SettingDbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    // Any failure while creating the table or index is printed and swallowed instead of being
    // thrown to the caller.
    try {
      String createTable =
          "CREATE TABLE if not exists "
              + TABLE_SETTINGS
              + " ("
              + COLUMN_ID
              + " INTEGER PRIMARY KEY AUTOINCREMENT,"
              + COLUMN_UIN
              + " TEXT,"
              + COLUMN_KEY
              + " TEXT,"
              + COLUMN_VALUE
              + " TEXT,"
              + COLUMN_LAST_MODIFY
              + " TIMESTAMP"
              + ");";
      sqLiteDatabase.execSQL(createTable);
      sqLiteDatabase.execSQL("CREATE INDEX setting_key_idx ON " + TABLE_SETTINGS + " (" + COLUMN_KEY + ") ");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The platform calls this when the file's version is higher than DB_VERSION. Dropping the
    // table also drops its index, so onCreate can recreate both, but every stored setting is lost.
    // Errors are logged, not thrown.
    try {
      db.execSQL("DROP TABLE " + TABLE_SETTINGS);
      onCreate(db);
    } catch (Exception e) {
      TLog.e("SettingDBHelper", "", e);
    }
  }
}
