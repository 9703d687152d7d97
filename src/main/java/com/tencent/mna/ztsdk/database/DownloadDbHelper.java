/*
 * Defines the SQLite schema of the ztdownload database at version 14. download_info holds URLs,
 * package, title, file paths, MD5, status and times, and download_part_info holds rows with a
 * download_id and start, end and finished values. onCreate builds both tables. onDowngrade drops
 * and recreates them, and onUpgrade either rebuilds them or adds the later columns. Exceptions in
 * all three are printed and swallowed.
 */
package com.tencent.mna.ztsdk.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mna.ztsdk.core.log.ZTLog;

class DownloadDbHelper extends BaseDbHelper {

	private static final int DB_VERSION = 14;
	private static final String DB_NAME = "ztdownload";

	DownloadDbHelper(Context context) {
		super(context, DB_NAME, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = null;
		try {
			// start, end and finished are declared VARCHAR, so SQLite gives them TEXT affinity and
			// stores numbers written there as text.
			sql = "CREATE TABLE IF NOT EXISTS [download_part_info] ("
					+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT," + "[download_part_id] NVARCHAR(128) NOT NULL,"
					+ "[part_id] INT  NULL," + "[download_id] NVARCHAR(128)  NULL,"
					+ "[start] VARCHAR(256)  NULL," + "[end] VARCHAR(256)  NULL,"
					+ "[finished] VARCHAR(256) NULL" + ")";
			ZTLog.d(sql);
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS [download_info] ("
					+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[download_id] NVARCHAR(128)  NULL," + "[download_extra_info] NVARCHAR(128)  NULL,"
					+ "[download_extra_key] NVARCHAR(128)  NULL," + "[download_url] VARCHAR(256)  NULL,"
					+ "[download_real_url] VARCHAR(256)  NULL,"
					+ "[download_package] NVARCHAR(128)  NULL," + "[download_title] VARCHAR(256)  NULL,"
					+ "[download_icon] VARCHAR(256)  NULL," + "[download_length] VARCHAR(256)  NULL,"
					+ "[download_version] VARCHAR(256)  NULL," + "[download_status] VARCHAR(256) NULL,"
					+ "[download_temp_file] VARCHAR(256)  NULL," + "[download_file] VARCHAR(256) NULL,"
					+ "[download_file_md5] VARCHAR(256) NULL,"
					+ "[download_start_time] VARCHAR(256) NULL,"
					+ "[download_last_update_time] VARCHAR(256) NULL" + ")";
			ZTLog.d(sql);
			db.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + "download_part_info");
			db.execSQL("DROP TABLE IF EXISTS " + "download_info");
			this.onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Databases older than version 12 are rebuilt and lose their rows, while versions 12
			// and 13 keep their data and only gain missing columns.
			if (oldVersion < 12) {
				db.execSQL("DROP TABLE IF EXISTS " + "download_part_info");
				db.execSQL("DROP TABLE IF EXISTS " + "download_info");
				this.onCreate(db);
			} else {
				// From version 12 both ALTERs run, adding download_real_url and then
				// download_file_md5; from 13 only download_real_url is added.
				if (oldVersion < 14) {
					db.execSQL("alter table download_info add download_real_url VARCHAR(256) default NULL");
				}
				if (oldVersion < 13) {
					db.execSQL("alter table download_info add download_file_md5 VARCHAR(256) default NULL");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
