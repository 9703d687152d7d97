/*
 * Manages the schema of a local SQLite database through the helper callbacks: onCreate builds
 * every table and the three MsgInfo indexes, onUpgrade migrates an older schema, onDowngrade wipes
 * and rebuilds, and onOpen passes each open on to SessionStorageCompat. onUpgrade first checks two
 * GameManager conditions that rebuild the schema and return early. Otherwise it enters a
 * fall-through switch on the old version, so every step from that version up to the newest runs in
 * ascending order. After the switch, addMissingColumns compares the live columns of each table in
 * the static dbInfoList with the columns its DBInfo declares and adds the absent ones. Table names
 * come from each model's dbInfo.tableName and table definitions from its CREATE_TABLE, so this
 * class supplies only the order and the data-moving SQL.
 */
package bili;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.DownloadPkgInfo;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMember;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.InformationChannel;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.model.PlatformContactProperties;
import com.tencent.gamehelper.model.RecomFeedItem;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.model.SlideMenuItem;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.SessionStorageCompat;
import com.tencent.gamehelper.storage.StorageDBHandler;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.notification.RejectedMessage;
import com.tencent.notification.RejectedPhone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*!处理与已有项目相关数据迁移
 */
public class CompatStorageDbHelper extends StorageDBHandler{
	
	/**
	 * Table descriptions used by addMissingColumns, one DBInfo per model. Each supplies a
	 * tableName, a column-definition string (sql) used to create the table, and a colsMap from
	 * column name to a value that DBItem.getColumnDefaulValueText turns into the definition passed
	 * to addColumnSafe. Being static, the list is built once when the class loads and is shared by
	 * every instance. Its order is the order in which tables are checked.
	 */
	private static List<DBItem.DBInfo> dbInfoList = new ArrayList<DBItem.DBInfo>();
	
	static{
		dbInfoList.add(Role.dbInfo);
		dbInfoList.add(GameItem.dbInfo);
		dbInfoList.add(Contact.dbInfo);
		dbInfoList.add(RoleFriendShip.dbInfo);
		dbInfoList.add(AppContact.dbInfo);
		dbInfoList.add(InformationBean.dbInfo);
		dbInfoList.add(RecomFeedItem.dbInfo);
		dbInfoList.add(FeedItem.dbInfo);
		dbInfoList.add(Circle.dbInfo);
		dbInfoList.add(MomentPersonalData.dbInfo);
		dbInfoList.add(DownloadPkgInfo.dbInfo);
		dbInfoList.add(OfficialAccountsItem.dbInfo);
		dbInfoList.add(ColumnInfo.dbInfo);
		dbInfoList.add(MsgInfo.dbInfo);
	}

	/**
	 * Creates every table except MsgInfo and Session, plus the three MsgInfo indexes. The CREATE
	 * INDEX statements carry no IF NOT EXISTS, so this only succeeds when MsgInfo already exists
	 * and none of the three indexes does. onCreate meets that by creating MsgInfo first, and
	 * rebuildSchema meets it by calling dropTables, which removes the indexes, before calling
	 * this.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL(Contact.CREATE_TABLE);
		db.execSQL(Role.CREATE_TABLE);
		db.execSQL(GameItem.CREATE_TABLE);
		db.execSQL(ContactProperties.CREATE_TABLE);
		db.execSQL(InformationBean.CREATE_TABLE);
		db.execSQL(InformationChannel.CREATE_TABLE);
		db.execSQL(Comment.CREATE_TABLE);
		db.execSQL(RoleCard.CREATE_TABLE);
		db.execSQL(RoleFriendShip.CREATE_TABLE);
		db.execSQL(GroupMemberShip.CREATE_TABLE);
		db.execSQL(AppContact.CREATE_TABLE);
		db.execSQL(AppFriendShip.CREATE_TABLE);
		// These column lists match the final shapes that onUpgrade gives the indexes in cases 9,
		// 18 and 25, so a fresh database and a fully upgraded one end with the same three indexes.
		db.execSQL("CREATE INDEX msg_f_svrId_index ON MsgInfo(f_svrId)");
		db.execSQL("CREATE INDEX msg_f_groupId_f_createTime_index ON MsgInfo(f_msgType, f_groupId, f_createTime, f_hostType)");
		db.execSQL("CREATE INDEX msg_f_toRoleId_f_fromRoleId_index ON MsgInfo(f_msgType, f_toRoleId, f_fromRoleId, f_fromUserId, f_toUserId)");
		db.execSQL(SnsFriendShip.CREATE_TABLE);
		db.execSQL(League.CREATE_TABLE);
		db.execSQL(OfficialAccountsItem.CREATE_TABLE);
		db.execSQL(SearchKey.CREATE_TABLE);
		db.execSQL(Orders.CREATE_TABLE);
		db.execSQL(FeedItem.CREATE_TABLE);
		db.execSQL(MomentPersonalData.CREATE_TABLE);
		db.execSQL(RemindMsg.CREATE_TABLE);
		db.execSQL(UserRemarkItem.CREATE_TABLE);
		db.execSQL(RoleRemarkItem.CREATE_TABLE);
		db.execSQL(RejectedMessage.CREATE_TABLE);
		db.execSQL(RejectedPhone.CREATE_TABLE);
		db.execSQL(ColumnInfo.CREATE_TABLE);
		db.execSQL(AlarmItem.CREATE_TABLE);
		db.execSQL(SceneCache.CREATE_TABLE);
		db.execSQL(HotFeedItem.CREATE_TABLE);
		db.execSQL(GameRoleShip.CREATE_TABLE);
		db.execSQL(ConfigVideo.CREATE_TABLE);
		db.execSQL(SuggestItem.CREATE_TABLE);
		db.execSQL(Circle.CREATE_TABLE);
		db.execSQL(CircleShip.CREATE_TABLE);
		db.execSQL(CircleHotFeedItem.CREATE_TABLE);
		db.execSQL(SlideMenuItem.CREATE_TABLE);
		db.execSQL(FeedRightBean.CREATE_TABLE);
		db.execSQL(RecomFeedItem.CREATE_TABLE);
		db.execSQL(DownloadPkgInfo.CREATE_TABLE);
	}
	
	/**
	 * Drops every table that createTables creates, plus GroupMember and PlatformContactProperties,
	 * and the three MsgInfo indexes. Upgrade steps create GroupMember and
	 * PlatformContactProperties and later remove them. MsgInfo and Session are left in place. Each
	 * statement uses IF EXISTS, so running this on a database that lacks some of these tables does
	 * not throw.
	 */
	private void dropTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + Contact.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Role.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + GameItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + ContactProperties.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + GroupMember.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + InformationBean.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + InformationChannel.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Comment.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RoleCard.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RoleFriendShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + GroupMemberShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + AppContact.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + AppFriendShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + PlatformContactProperties.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + SnsFriendShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + League.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + OfficialAccountsItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + SearchKey.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Orders.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + FeedItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + MomentPersonalData.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RemindMsg.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + UserRemarkItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RoleRemarkItem.dbInfo.tableName + ";");
		// Dropping the indexes by name lets createTables create them again later while MsgInfo
		// itself survives, which is what rebuildSchema relies on.
		db.execSQL("DROP INDEX IF EXISTS msg_f_svrId_index;");
		db.execSQL("DROP INDEX IF EXISTS msg_f_groupId_f_createTime_index;");
		db.execSQL("DROP INDEX IF EXISTS msg_f_toRoleId_f_fromRoleId_index;");
		db.execSQL("DROP TABLE IF EXISTS " + RejectedMessage.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RejectedPhone.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + ColumnInfo.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + AlarmItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + SceneCache.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + HotFeedItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + GameRoleShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + ConfigVideo.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + SuggestItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Circle.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + CircleShip.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + CircleHotFeedItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + SlideMenuItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + FeedRightBean.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + RecomFeedItem.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DownloadPkgInfo.dbInfo.tableName + ";");
	}
	
	/**
	 * Builds a fresh schema. MsgInfo and Session come first because createTables does not create
	 * them, and its MsgInfo indexes need the MsgInfo table to exist already.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MsgInfo.CREATE_TABLE);
		db.execSQL(Session.CREATE_TABLE);
		createTables(db);
	}

	/**
	 * Does no schema work; each open of the database is only passed on to
	 * SessionStorageCompat.onDBOpen.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		SessionStorageCompat.onDBOpen();
	}

	/*!降级
	 * 逻辑：先删除所有列表，然后重新创建。
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discards all data on a downgrade: every table, MsgInfo and Session included, is dropped
		// and the schema is rebuilt through onCreate. onUpgrade also calls this when
		// GameManager.isDNFIP() holds and oldVersion is at most 52, so there it acts as a full
		// reset rather than a version step.
		ErrorReporter.log("", "onDowngrade oldVersion = " + oldVersion + "  newVersion = " + newVersion);
		// MsgInfo and Session are dropped here because dropTables leaves them alone. Dropping
		// MsgInfo also removes its indexes in SQLite, so the DROP INDEX statements in dropTables
		// find nothing, and onCreate can create the indexes again without a name clash.
		db.execSQL("DROP TABLE IF EXISTS " + MsgInfo.dbInfo.tableName + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Session.dbInfo.tableName + ";");

		dropTables(db);
		onCreate(db);
	}

	/**
	 * Makes sure a table exists, using the column text in info.sql. For example, tableName Role
	 * with sql 'f_id INTEGER, f_name TEXT' gives CREATE TABLE IF NOT EXISTS Role ( f_id INTEGER,
	 * f_name TEXT );. An existing table is left as it is. An SQLException is printed and
	 * swallowed, so addMissingColumns goes on to the next table.
	 */
	private void createTable(SQLiteDatabase db, DBItem.DBInfo info){
		try {
			String sql = "CREATE TABLE IF NOT EXISTS " + info.tableName + " ( ";
			sql += info.sql;
			sql += ");";
			db.execSQL(sql);;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private List<String> findColumns(SQLiteDatabase db, DBItem.DBInfo info){
		String tbName = info.tableName;
		String sql = String.format("PRAGMA table_info(%s)", tbName);
		Cursor cursor = null;
		List<String> colList = null;
		try {
			cursor = db.rawQuery(sql, null);
			colList = new ArrayList<String>();
			// The name column is looked up once, before the loop, and reused for every row.
			final int index = cursor.getColumnIndex("name");
			if(cursor.moveToFirst()){
				do {
					colList.add(cursor.getString(index));
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed whether or not reading failed. An error from close is printed
			// rather than thrown, so the caller still receives whatever list was built.
			if (cursor != null && !cursor.isClosed()) {
				try{
					cursor.close();
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		TLog.d("CompatStorageDBHandler", "StorageDbHelper.findColumns: table:" + tbName + " columns:" + colList);
		return colList;
	}
	/*!自动加列
	 */
	private void addMissingColumns(SQLiteDatabase db){
		// For each table in dbInfoList, ensures the table exists, reads its live columns and adds
		// every declared column that is missing. A table whose stored shape lags behind its DBInfo
		// therefore catches up without a numbered step. Columns are only ever added: extra columns
		// in the database and differing types are left untouched. The elapsed milliseconds are
		// logged at the end.
		long tim = System.currentTimeMillis();
		for(int i = 0; i < dbInfoList.size(); ++i){
			DBItem.DBInfo info = dbInfoList.get(i);
			// Creating the table first gives findColumns a real table to read. When a table has
			// just been created from info.sql and that text agrees with colsMap, nothing is added
			// for it.
			createTable(db, info);
			List<String> cols = findColumns(db, info);
			for(Map.Entry<String, String> pair : info.colsMap.entrySet()){
				String key = pair.getKey();
				String val = pair.getValue();
				// Each declared name is looked up in the list read from the database. For example,
				// if colsMap holds f_isTop and the table has only f_id and f_title, f_isTop is
				// added with the definition built from its map value.
				if (!cols.contains(key)) {
					val = DBItem.getColumnDefaulValueText(val);
					// The log line is written only when addColumnSafe returns true; an add that
					// reports false leaves no trace here.
					if (addColumnSafe(db, info.tableName, key, val)) {
						TLog.d("CompatStorageDBHandler", "StorageDbHelper.onUpgrade: auto add column '" + key + "' @table '" + info.tableName + "'");
					}
				}
			}
		}
		TLog.d("CompatStorageDBHandler", "StorageDbHelper.onUpgrade:  auto add column time:" + (System.currentTimeMillis()-tim));
	}
	
	/**
	 * Drops and recreates every table except MsgInfo and Session, so those two keep their rows
	 * while all others start empty. dropTables removes the three MsgInfo indexes first, which lets
	 * createTables create them again on the surviving MsgInfo table.
	 */
	private void rebuildSchema(SQLiteDatabase db, int oldVersion, int newVersion){
		ErrorReporter.log("", "onDowngrade oldVersion = " + oldVersion + "  newVersion = " + newVersion);

		dropTables(db);
		createTables(db);
	}

	/**
	 * Migrates the schema from oldVersion to the current one. Two GameManager checks can replace
	 * the migration with a rebuild and return early. Otherwise the switch enters at the case for
	 * oldVersion and falls through every later case, because no case before 67 ends in break, so
	 * each step runs in ascending order. For example, oldVersion 45 runs cases 45, 46, 47, 48,
	 * 49/50 and 51, and so on through 67. An oldVersion with no case label goes to default and
	 * runs no numbered step. Every path that reaches the end finishes with addMissingColumns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The event is posted only when the old version is exactly 52 and differs from the new
		// one. It is posted before either early-return branch, so it goes out even when the schema
		// is then rebuilt.
		if (oldVersion != newVersion && oldVersion == 52) {
			EventCenter.getInstance().postEventWithData(EventId.ON_DBUPGRADE_FROM_OLD_COMMON, null);
		}

		// When oldVersion is at most 52 and GameManager.isDNFIP() is true, the whole database,
		// MsgInfo and Session included, is wiped and recreated through onDowngrade. No numbered
		// step and no column repair runs afterwards.
		if (oldVersion <= 52 && GameManager.isDNFIP()) {
			onDowngrade(db, oldVersion, newVersion);
			return;
		} else if (oldVersion < 2103080107 && GameManager.isNZIP()) {
			rebuildSchema(db, oldVersion, newVersion);
			addMissingColumns(db);
			return;
		}
		
		// The steps depend on fall-through. A break inside a case would stop all later steps for
		// databases starting at or below it. A new version's step belongs in a new case after 67,
		// with the break moved down to it.
		switch (oldVersion) {
		case 1:
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_param", " TEXT default ''");
		case 2:
			addColumnSafe(db,Contact.dbInfo.tableName,"f_roleJob", " TEXT default ''");
			addColumnSafe(db,Contact.dbInfo.tableName,"f_uin", " LONG default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_roleJob", " TEXT default ''");
			addColumnSafe(db,Role.dbInfo.tableName,"f_originalRoleId", " LONG default 0");
			addColumnSafe(db,Session.dbInfo.tableName,"f_newMsg", " INTEGER default 0");
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_fromRoleJob", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_fromRoleLevel", " INTEGER default 0");
		case 3:
			addColumnSafe(db,Session.dbInfo.tableName,"f_pushTopTime", " LONG default 0");
			// ContactProperties is created inside this step, so only databases starting at 3 or
			// below get it here. New installs get it from createTables through onCreate.
			db.execSQL(ContactProperties.CREATE_TABLE);
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_from", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_newOriginalRoleId", " TEXT default ''");
			
			addColumnSafe(db,Contact.dbInfo.tableName,"f_order", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_order", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_chatStatus", " INTEGER default 0");
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_chatText", " TEXT default ''");
		case 4:
			db.execSQL(RoleCard.CREATE_TABLE);
			db.execSQL(GroupMember.CREATE_TABLE);
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_menuConfig", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_emojiLinks", " TEXT default ''");
			addColumnSafe(db,Session.dbInfo.tableName,"f_emojiLinks", " TEXT default ''");

			db.execSQL(InformationBean.CREATE_TABLE);
			db.execSQL(InformationChannel.CREATE_TABLE);
			db.execSQL(Comment.CREATE_TABLE);

			addColumnSafe(db, Role.dbInfo.tableName, "f_stringLevel", " TEXT default ''");
			// The new text level column is filled from the old f_level column right after it is
			// added. The UPDATE must follow addColumnSafe, since the target column does not exist
			// before it. Role's copy runs unguarded, so an error there stops the upgrade, while
			// Contact's copy below is wrapped and any failure is ignored.
			db.execSQL("UPDATE " + Role.dbInfo.tableName + " SET f_stringLevel = f_level");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_stringLevel", " TEXT default ''");
			try {
				db.execSQL("UPDATE " + Contact.dbInfo.tableName + " SET f_stringLevel = f_level");
			} catch (Exception e) {
				// 忽略
			}
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_stringFromRoleLevel", " TEXT default ''");
			// Same copy for messages: f_stringFromRoleLevel takes the value of f_fromRoleLevel,
			// which case 2 adds for databases older than this step.
			db.execSQL("UPDATE " + MsgInfo.dbInfo.tableName + " SET f_stringFromRoleLevel = f_fromRoleLevel");

			addColumnSafe(db,Role.dbInfo.tableName,"f_contactOrder", " TEXT default ''");
			
		case 5:
			db.execSQL(RoleFriendShip.CREATE_TABLE);
			db.execSQL(GroupMemberShip.CREATE_TABLE);


			// Contact is dropped and recreated from its current CREATE_TABLE, so all stored
			// contacts are lost. GroupMember, created one step earlier in case 4, is removed
			// outright, so a database starting at 4 or below creates it and drops it in the same
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + Contact.dbInfo.tableName + ";");
			db.execSQL(Contact.CREATE_TABLE);
			
			db.execSQL("DROP TABLE IF EXISTS " + GroupMember.dbInfo.tableName + ";");
			
			addColumnSafe(db,Comment.dbInfo.tableName,"f_userId", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_roleName", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_roleId", "LONG default 0");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_roleJob", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_roleLevel", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_roleIcon", "TEXT default ''");
			
			addColumnSafe(db,Contact.dbInfo.tableName,"f_roleChat", "INTEGER default 0");
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_officially", "INTEGER default 0");// 官方
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_officiallyRead", "INTEGER default 0");
			addColumnSafe(db,Session.dbInfo.tableName,"f_msgType", "INTEGER default 0");
		case 6:
			addColumnSafe(db,Contact.dbInfo.tableName,"f_belongToAdmin", "INTEGER default 0");
		case 7:
			addColumnSafe(db, Contact.dbInfo.tableName, "f_duration", "INTEGER default 0");
		case 8:
			addColumnSafe(db, Contact.dbInfo.tableName, "f_friendGroupCountStr", "TEXT default ''");
			
		case 9:
			addColumnSafe(db,Role.dbInfo.tableName,"f_common", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_vest", " INTEGER default 0");
			
			db.execSQL(AppContact.CREATE_TABLE);
			
			// CREATE INDEX has no IF NOT EXISTS here, so it throws when an index of that name
			// already exists. Each statement is wrapped so that an existing index is kept and the
			// upgrade moves on. Case 11 replaces the two-column forms created here.
			try {
				db.execSQL("CREATE INDEX msg_f_svrId_index ON MsgInfo(f_svrId)");
			} catch (Exception e) {

			}
			try {
				db.execSQL("CREATE INDEX msg_f_groupId_f_createTime_index ON MsgInfo(f_groupId, f_createTime)");
			} catch (Exception e) {

			}
			try {
				db.execSQL("CREATE INDEX msg_f_toRoleId_f_fromRoleId_index ON MsgInfo(f_toRoleId, f_fromRoleId)");
			} catch (Exception e) {

			}
		case 10:
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_onlineNum", "TEXT default ''");
			
		case 11:
			db.execSQL(AppFriendShip.CREATE_TABLE);
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_msgType", " INTEGER default 0");
			addColumnSafe(db,Session.dbInfo.tableName,"f_sessionType", " INTEGER default 0");
			// The old indexes must be dropped first because the new ones reuse the same names. The
			// new forms put f_msgType first, and that column is added to MsgInfo just above.
			db.execSQL("DROP INDEX IF EXISTS msg_f_groupId_f_createTime_index;");
			db.execSQL("DROP INDEX IF EXISTS msg_f_toRoleId_f_fromRoleId_index;");
			db.execSQL("CREATE INDEX msg_f_groupId_f_createTime_index ON MsgInfo(f_msgType, f_groupId, f_createTime)");
			db.execSQL("CREATE INDEX msg_f_toRoleId_f_fromRoleId_index ON MsgInfo(f_msgType, f_toRoleId, f_fromRoleId)");
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_sex", " INTEGER default 0");
			
			// PlatformContactProperties exists only from this step until case 15, which copies its
			// rows into ContactProperties and drops it.
			db.execSQL(PlatformContactProperties.CREATE_TABLE);
			
			addColumnSafe(db,Contact.dbInfo.tableName,"f_userId", " LONG default 0");
			
			addColumnSafe(db,Comment.dbInfo.tableName,"f_reviewedContent", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_reviewedName", "TEXT default ''");
			addColumnSafe(db,Comment.dbInfo.tableName,"f_reviewedId", " LONG default 0");
			
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_contactOrder", " TEXT default ''");
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_originJson", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_sexTimes", " INTEGER default 0");
			
		case 12:
			// Role and Contact are dropped and recreated from their current definitions, which
			// empties both tables. Contact was already emptied the same way in case 5 for
			// databases starting at 5 or below.
			db.execSQL("DROP TABLE IF EXISTS " + Role.dbInfo.tableName + ";");
			db.execSQL(Role.CREATE_TABLE);
			
			db.execSQL("DROP TABLE IF EXISTS " + Contact.dbInfo.tableName + ";");
			db.execSQL(Contact.CREATE_TABLE);
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_sysMsgId", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_sysMsgRead", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_requestId", " TEXT default ''");

			addColumnSafe(db,GameItem.dbInfo.tableName,"f_gameType", " INTEGER default 0");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_ctext", " TEXT default ''");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_ccolor", " TEXT default ''");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_isVideo", " INTEGER default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_playTimes", " TEXT default ''");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_videoTime", " TEXT default ''");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_personalMark", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_followed", " INTEGER default 0");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_totalNum", " INTEGER default 0");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_todayNum", " INTEGER default 0");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_dist", " TEXT default ''");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_isCollected", " INTEGER default 0");
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_parentContactOrder", " TEXT default ''");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_isTop", " INTEGER default 0");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_mainRoleName", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_mainRoleLevel", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_mainRoleJob", " TEXT default ''");

			addColumnSafe(db,AppContact.dbInfo.tableName,"f_location", " INTEGER default 0");
			
			addColumnSafe(db,Comment.dbInfo.tableName,"f_sex", " INTEGER default 0");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_vid", "  TEXT default ''");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_roomId", "  LONG default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_groupId", " LONG default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_roomName", " TEXT default ''");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_mainRoleId", " LONG default 0");//long
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_isLiked", " INTEGER default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_likedCount", " INTEGER default 0");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_gameOnline", " INTEGER default 0");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_appOnline", " INTEGER default 0");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_mainRoleIcon", " TEXT default ''");
			
		case 13:
			// f_hostType on MsgInfo has to exist before case 18 puts it into
			// msg_f_groupId_f_createTime_index.
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_hostType", " INTEGER default 0");
			addColumnSafe(db,Contact.dbInfo.tableName,"f_hostType", " INTEGER default 0");
			
			db.execSQL(SnsFriendShip.CREATE_TABLE);
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_areaName", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_serverName", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_visitTime", " TEXT default ''");
			
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_bigGameLogo", " TEXT default ''");
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_slideConfig", " TEXT default ''");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_nobilityLevel", " TEXT default ''");
		case 14:
			db.execSQL(League.CREATE_TABLE);
			
			// InformationBean is dropped and recreated, so its stored rows are discarded.
			db.execSQL("DROP TABLE IF EXISTS " + InformationBean.dbInfo.tableName + ";");
			db.execSQL(InformationBean.CREATE_TABLE);
			
			addColumnSafe(db,Contact.dbInfo.tableName,"f_parentGroupId", " LONG default 0");
			addColumnSafe(db,Contact.dbInfo.tableName,"f_groupId2", " LONG default 0");
		
		case 15:
			// f_status is declared with default 2, unlike the 0 that most integer columns in these
			// steps use.
			addColumnSafe(db,Contact.dbInfo.tableName,"f_status", " INTEGER default 2");
			
			db.execSQL(OfficialAccountsItem.CREATE_TABLE);

			db.execSQL(SearchKey.CREATE_TABLE);
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_data", " TEXT default ''");
			
			addColumnSafe(db,MsgInfo.dbInfo.tableName,"f_iconDecorate", " TEXT default ''");
			
			addColumnSafe(db,Role.dbInfo.tableName,"f_battleGroupId", " LONG default 0");

			addColumnSafe(db,ContactProperties.dbInfo.tableName,"f_properType", " INTEGER default 0");

			
			// f_properType is added just above because this INSERT names it. Each
			// PlatformContactProperties row is copied into ContactProperties, with f_userId mapped
			// to f_roleId and f_belongToUserId to f_belongToRoleId, f_olineAwake set to 0 and
			// f_properType set to 1. The DROP comes after the INSERT, so if the INSERT fails the
			// source table stays and the error is ignored.
			try{
				db.execSQL("Insert into "+ContactProperties.dbInfo.tableName+"(f_roleId,f_belongToRoleId," +
						"f_pushTopTime,f_notifyState,f_notifyUnSound,f_olineAwake,f_properType)  select " +
						"f_userId,f_belongToUserId," +
						"f_pushTopTime,f_notifyState,f_notifyUnSound,0,1 from PlatformContactProperties");
				db.execSQL("DROP TABLE IF EXISTS PlatformContactProperties ;");
			}catch(Exception e){

			}

			addColumnSafe(db,RoleCard.dbInfo.tableName,"f_extraData", " TEXT default ''");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_isUrl", " INTEGER default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_playUrl", " TEXT default ''");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_urlType", " INTEGER default 0");
			
		case 16:
			addColumnSafe(db,Role.dbInfo.tableName,"f_friendCount", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName,"f_contactOrder", " TEXT default ''");
			
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_roleText", " TEXT default ''");
			
			addColumnSafe(db,Contact.dbInfo.tableName,"f_onlineStatus", " INTEGER default 0");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_channelType", " INTEGER default 0");
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_fromRoleRank", " INTEGER default 0");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_nickNameClickDesc", " TEXT default ''");
			
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_roleId", " LONG default 0");
			
		case 17:
			addColumnSafe(db, Role.dbInfo.tableName, "f_fromRoleRank", " INTEGER default 0");
			addColumnSafe(db, Role.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_nickNameClickDesc", " TEXT default ''");
			
		case 18:
			addColumnSafe(db, OfficialAccountsItem.dbInfo.tableName, "f_hassetting", " INTEGER default 0");
			addColumnSafe(db, OfficialAccountsItem.dbInfo.tableName, "f_settings", " TEXT default ''");
			
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_isInteract", " INTEGER default 0");
			
			addColumnSafe(db, Contact.dbInfo.tableName, "f_rank", " INTEGER default 0");
			
			addColumnSafe(db, RoleFriendShip.dbInfo.tableName, "f_relationType", " INTEGER default 1");
			addColumnSafe(db, RoleFriendShip.dbInfo.tableName, "f_notDel", " INTEGER default 0");
			
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleRank", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_nickNameClickDesc", " TEXT default ''");
	
		
			// Role is dropped and recreated again, discarding its rows. The group index is then
			// rebuilt with f_hostType added, and it has to be dropped first because the name is
			// reused.
			db.execSQL("DROP TABLE IF EXISTS " + Role.dbInfo.tableName + ";");
			db.execSQL(Role.CREATE_TABLE);
			
			db.execSQL("DROP INDEX IF EXISTS msg_f_groupId_f_createTime_index;");
			db.execSQL("CREATE INDEX msg_f_groupId_f_createTime_index ON MsgInfo(f_msgType, f_groupId, f_createTime, f_hostType)");
			
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_taskId", "TEXT default ''");
			
			addColumnSafe(db, RoleFriendShip.dbInfo.tableName, "f_belongToType", " INTEGER default 0");
			
		case 19:
			addColumnSafe(db, Role.dbInfo.tableName, "f_disLimit", " TEXT default ''");
		case 20:
			db.execSQL(Orders.CREATE_TABLE);
			
			addColumnSafe(db, Contact.dbInfo.tableName, "f_teamPos", " INTEGER default -1");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_border", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleName", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleLevel", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleIcon", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleJob", " TEXT default ''");
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_border", " TEXT default ''");
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_buttonInfo", " TEXT default ''");
						
			db.execSQL(MomentPersonalData.CREATE_TABLE);
			db.execSQL(RemindMsg.CREATE_TABLE);
			db.execSQL(FeedItem.CREATE_TABLE);
			
		case 21:
			addColumnSafe(db, Contact.dbInfo.tableName, "f_teamPosData", " TEXT default ''");
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_typeName", " TEXT default ''");

		case 22:
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_btGroupId", " LONG default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_type", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_moreReply", " INTEGER default 0");
			
			addColumnSafe(db, Comment.dbInfo.tableName, "f_totalReplyNum", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyUserId", " LONG default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyRoleId", " LONG default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_iInfoId", " LONG default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_subCommentInfos", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_serverName", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_areaName", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyNickName", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyRoleName", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_parentCommentId", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_subReplyCommentId", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_isNew", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_relDesc", " TEXT default ''");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_isNew", " INTEGER default 0");
			
		case 23:
			// 通过临时表重建 Contact 表，失败时删除并重新创建
			try {
				// Only the columns named in this SELECT survive the rebuild. A table made by
				// CREATE TABLE AS SELECT in SQLite has no PRIMARY KEY, no constraints and no
				// column defaults. Case 31 later rebuilds Contact from an explicit definition that
				// includes f_id INTEGER PRIMARY KEY AUTOINCREMENT.
				final String sql = "create table temp1 as select f_id, f_accountType, f_roleId, f_roleName, "
						+ "f_groupType, f_roleIcon, f_stringLevel, f_onlineStatus, f_friendGroupCount, f_friendGroupCountStr, "
						+ "f_roleJob, f_uin, f_roleChat, f_belongToAdmin, f_duration, f_userId, f_openId, f_groupId2, "
						+ "f_vid, f_title, f_imageAddr, f_userName, f_userSex, f_vest, f_owner, f_photoDuration, f_hostType, "
						+ "f_parentGroupId, f_status, f_fromRoleRank, f_nickNameColor, f_nickNameClickDesc, f_rank, f_border, "
						+ "f_fromRoleName, f_fromRoleLevel, f_fromRoleJob, f_fromRoleIcon, f_userLevel, f_teamPosData from "
						+ Contact.dbInfo.tableName + ";";
				
				db.execSQL(sql);
				db.execSQL("drop table " + Contact.dbInfo.tableName + ";");
				db.execSQL("alter table temp1 rename to "+Contact.dbInfo.tableName+";");
			} catch (Exception ex) {
				db.execSQL("DROP TABLE IF EXISTS " + Contact.dbInfo.tableName + ";");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				db.execSQL(Contact.CREATE_TABLE);
			}
			
			db.execSQL(UserRemarkItem.CREATE_TABLE);
			db.execSQL(RoleRemarkItem.CREATE_TABLE);
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_fromUserId", " LONG default 0");
			// The Contact columns added from here on are not in the copied list, so they must be
			// added after the rebuild; added before it, they would vanish with the old table.
			addColumnSafe(db, Contact.dbInfo.tableName, "f_serverId", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_watch", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_newOriginalRoleId", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_roleDesc", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_fromRoleDesc", " TEXT default ''");
			
			db.execSQL(RejectedMessage.CREATE_TABLE);
			db.execSQL(RejectedPhone.CREATE_TABLE);
			db.execSQL(ColumnInfo.CREATE_TABLE);
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_type", " INTEGER default 0");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_infoType", " TEXT default ''");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_belongToColumnId", " LONG default 0");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_views", " INTEGER default -1");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_mainRoleDesc", " TEXT default ''");
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_fromRoleDesc", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_roleDesc", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_support", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_supportColor", " INTEGER default 0");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_param", "TEXT default ''");
		case 24:
			db.execSQL(AlarmItem.CREATE_TABLE);
			
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			
		case 25:
			db.execSQL(SceneCache.CREATE_TABLE);
			db.execSQL(HotFeedItem.CREATE_TABLE);
			try {
				// Same rebuild for Session. temp1 is dropped first so that a leftover from an
				// earlier run cannot make CREATE TABLE AS fail, and only the listed Session
				// columns survive. Any failure leaves an empty Session built from its
				// CREATE_TABLE.
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				final String sql = "create table temp1 as select f_id, f_belongRoleId, f_roleId, f_roleName, "
						+ "f_groupId, f_showContent, f_msgContent, f_msgId, f_msgStatus, f_lastMsgUpdateTime, "
						+ "f_newMsg, f_pushTopTime, f_emojiLinks, f_msgType, f_sessionType from "
						+ Session.dbInfo.tableName + ";";
				
				db.execSQL(sql);
				db.execSQL("drop table " + Session.dbInfo.tableName + ";");
				db.execSQL("alter table temp1 rename to "+Session.dbInfo.tableName+";");
			} catch (Exception ex) {
				db.execSQL("DROP TABLE IF EXISTS " + Session.dbInfo.tableName + ";");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				db.execSQL(Session.CREATE_TABLE);
			}

			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_fromUserName", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_fromUserIcon", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_toUserId", " LONG default 0");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_gameId", " INTEGER default 0");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_vest", " INTEGER default 0");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_receiveGroupId", " LONG default 0");
			// For rows with f_msgType 1, role ids are moved into the user id columns and then
			// zeroed, so each copy must run before its zeroing. For example, a row with
			// f_fromRoleId 42 and f_toRoleId 7 ends with f_fromUserId 42, f_toUserId 7 and both
			// role ids 0. f_toUserId is added just above and f_fromUserId in case 23.
			db.execSQL("update " + MsgInfo.dbInfo.tableName + " set f_fromUserId = f_fromRoleId "
					+ " where f_msgType = 1;");
			db.execSQL("update " + MsgInfo.dbInfo.tableName + " set f_fromRoleId = 0 "
					+ " where f_msgType = 1;");
			db.execSQL("update " + MsgInfo.dbInfo.tableName + " set f_toUserId = f_toRoleId "
					+ " where f_msgType = 1;");
			db.execSQL("update " + MsgInfo.dbInfo.tableName + " set f_toRoleId = 0 "
					+ " where f_msgType = 1;");
			// The index is rebuilt to cover the user id columns filled by the UPDATEs above; the
			// drop comes first because the name is reused.
			db.execSQL("DROP INDEX IF EXISTS msg_f_toRoleId_f_fromRoleId_index;");
			db.execSQL("CREATE INDEX msg_f_toRoleId_f_fromRoleId_index ON MsgInfo(f_msgType, f_toRoleId, f_fromRoleId, f_fromUserId, f_toUserId)");
			// Stores true under MERGE_PRIVATE_CHAT_SESSION in SplashAdCache. Because the call sits
			// inside the step, the value is written only for databases upgraded from 25 or below.
			SplashAdCache.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", true);
			
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_sex", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_corner", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_canAdd", " INTEGER default 0");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_nickNameColor", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_canAdd", " INTEGER default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_canAddTip", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_onlineStatus", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_canWatch", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_onlineStatus", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_border", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_canBattle", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_offlineTime", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_gameId", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_subs", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_memberIcon", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_memberDesc", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_lastMessage", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_userIcon", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_battle", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_roleText", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_offlineTime", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_roleDesc", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_vipTips", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_color", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_border", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_vest", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_userLevel", " TEXT default ''");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_online", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_friendMenuConfig", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_chatGroupList", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, Role.dbInfo.tableName, "f_chatgGroupIds", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_roleText", " TEXT default ''");
			addColumnSafe(db, ColumnInfo.dbInfo.tableName, "f_userId", " LONG default 0");
			addColumnSafe(db, ColumnInfo.dbInfo.tableName, "f_jumpType", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyVest", " INTEGER default 0");
			addColumnSafe(db, Comment.dbInfo.tableName, "f_replyJumpType", " INTEGER default 0");
			
		case 26:
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_offlineTimeStr", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_offlineTimeStr", " TEXT default ''");
			
		case 27:
			addColumnSafe(db,FeedItem.dbInfo.tableName,"f_canAdd", " INTEGER default 0");
			
		case 28:
			addColumnSafe(db,FeedItem.dbInfo.tableName,"f_border", " TEXT default ''");
			
		case 29:
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_isAdmin", " INTEGER default 0");
			
		case 30:
			addColumnSafe(db,Contact.dbInfo.tableName,"f_noitfyOnlie", " INTEGER default -1");
		case 31:
			try {
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				// Rebuilds Session from an explicit schema. The old table is renamed to temp1, a
				// new Session with f_id INTEGER PRIMARY KEY AUTOINCREMENT is created, and every
				// listed column except f_id is copied back, so each copied row receives a new
				// f_id. The CREATE statement names the table Session literally, so the INSERT into
				// Session.dbInfo.tableName lands in it only while that name is Session. On any
				// failure both Session and temp1 are dropped, which discards the old rows held in
				// temp1, and an empty Session is created.
				db.execSQL("alter table " + Session.dbInfo.tableName + " rename to temp1 ;");
				db.execSQL("CREATE TABLE IF NOT EXISTS Session ( f_belongRoleId LONG, f_emojiLinks TEXT, f_groupId LONG, " +
								"f_id  INTEGER  PRIMARY KEY AUTOINCREMENT , f_lastMsgUpdateTime LONG, f_msgContent TEXT, " +
								"f_msgId LONG, f_msgStatus INTEGER, f_msgType INTEGER, f_newMsg INTEGER, f_pushTopTime LONG, " +
								"f_roleId LONG, f_roleName TEXT, f_sessionType INTEGER, f_showContent TEXT);");

				db.execSQL("insert into " + Session.dbInfo.tableName + " ( f_belongRoleId, f_roleId, f_roleName, " +
								"f_groupId, f_showContent, f_msgContent, f_msgId, f_msgStatus, f_lastMsgUpdateTime, " +
								"f_newMsg, f_pushTopTime, f_emojiLinks, f_msgType, f_sessionType ) " +
								"select  f_belongRoleId, f_roleId, f_roleName, f_groupId, f_showContent, f_msgContent, " +
								"f_msgId, f_msgStatus, f_lastMsgUpdateTime, f_newMsg, f_pushTopTime, f_emojiLinks, f_msgType, f_sessionType " +
								" from temp1 ;");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
			} catch (Exception ex) {
				ex.printStackTrace();
				db.execSQL("DROP TABLE IF EXISTS " + Session.dbInfo.tableName + ";");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				db.execSQL(Session.CREATE_TABLE);
			} 
			
			try {
				db.execSQL("DROP TABLE IF EXISTS temp1;");

				// Same pattern for Contact: it is renamed to temp1, recreated with a primary key
				// and a fixed column set, and refilled without f_id, so row ids are renumbered.
				// Every column in the INSERT must exist in the old Contact, or the INSERT throws
				// and the catch leaves Contact empty. f_memberCount is not in this definition;
				// case 33 adds it after the rebuild.
				db.execSQL("alter table " + Contact.dbInfo.tableName + " rename to temp1 ;");
				db.execSQL("CREATE TABLE IF NOT EXISTS Contact ( f_accountType INTEGER, f_battle INTEGER, f_belongToAdmin INTEGER, " +
								"f_border TEXT, f_duration INTEGER, f_friendGroupCount INTEGER, f_friendGroupCountStr TEXT, " +
								"f_fromRoleDesc TEXT, f_fromRoleIcon TEXT, f_fromRoleJob TEXT, f_fromRoleLevel TEXT, f_fromRoleName TEXT, " +
								"f_fromRoleRank INTEGER, f_gameId INTEGER, f_groupId2 LONG, f_groupType INTEGER, f_hostType INTEGER, " +
								"f_id  INTEGER  PRIMARY KEY AUTOINCREMENT , f_imageAddr TEXT, f_jumpType INTEGER, f_lastMessage TEXT, " +
								"f_memberDesc TEXT, f_memberIcon TEXT, f_newOriginalRoleId TEXT, f_nickNameClickDesc TEXT, " +
								"f_nickNameColor TEXT, f_noitfyOnlie INTEGER, f_offlineTime LONG, f_offlineTimeStr TEXT, " +
								"f_onlineStatus INTEGER, f_openId TEXT, f_owner LONG, f_parentGroupId LONG, f_photoDuration INTEGER, " +
								"f_rank INTEGER, f_roleChat INTEGER, f_roleDesc TEXT, f_roleIcon TEXT, f_roleId LONG, " +
								"f_roleJob TEXT, f_roleName TEXT, f_roleText TEXT, f_serverId INTEGER, f_status INTEGER, " +
								"f_stringLevel TEXT, f_subs TEXT, f_teamPosData TEXT, f_title TEXT, f_uin TEXT, f_userIcon TEXT, " +
								"f_userId LONG, f_userLevel TEXT, f_userName TEXT, f_userSex INTEGER, f_vest INTEGER, f_vid TEXT, " +
								"f_vipTips TEXT, f_watch INTEGER);");

				db.execSQL("insert into " + Contact.dbInfo.tableName + " ( f_accountType, f_roleId, f_roleName, f_groupType, " +
								"f_roleIcon, f_stringLevel, f_onlineStatus, f_offlineTime, f_friendGroupCount, f_friendGroupCountStr, " +
								"f_roleJob, f_roleDesc, f_uin, f_roleChat, f_belongToAdmin, f_duration, f_userId, f_openId, f_groupId2, " +
								"f_vid, f_title, f_imageAddr, f_userName, f_userSex, f_vest, f_owner, f_photoDuration, f_hostType, " +
								"f_parentGroupId, f_status, f_fromRoleRank, f_nickNameColor, f_nickNameClickDesc, f_rank, f_border, " +
								"f_fromRoleName, f_fromRoleLevel, f_fromRoleJob, f_fromRoleDesc, f_fromRoleIcon, f_userLevel, " +
								"f_teamPosData, f_serverId, f_watch, f_battle, f_newOriginalRoleId, f_userIcon, f_gameId, f_subs, " +
								"f_memberIcon, f_memberDesc, f_lastMessage, f_vipTips, f_jumpType, f_roleText, f_offlineTimeStr, " +
								"f_noitfyOnlie ) select  f_accountType, f_roleId, f_roleName, f_groupType, f_roleIcon, f_stringLevel, " +
								"f_onlineStatus, f_offlineTime, f_friendGroupCount, f_friendGroupCountStr, f_roleJob, f_roleDesc, " +
								"f_uin, f_roleChat, f_belongToAdmin, f_duration, f_userId, f_openId, f_groupId2, f_vid, f_title, f_imageAddr, " +
								"f_userName, f_userSex, f_vest, f_owner, f_photoDuration, f_hostType, f_parentGroupId, f_status, " +
								"f_fromRoleRank, f_nickNameColor, f_nickNameClickDesc, f_rank, f_border, f_fromRoleName, f_fromRoleLevel, " +
								"f_fromRoleJob, f_fromRoleDesc, f_fromRoleIcon, f_userLevel, f_teamPosData, f_serverId, f_watch, f_battle, " +
								"f_newOriginalRoleId, f_userIcon, f_gameId, f_subs, f_memberIcon, f_memberDesc, f_lastMessage, f_vipTips, " +
								"f_jumpType, f_roleText, f_offlineTimeStr, f_noitfyOnlie  from temp1 ;");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
			} catch (Exception ex) {
				ex.printStackTrace();
				db.execSQL("DROP TABLE IF EXISTS " + Contact.dbInfo.tableName + ";");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				db.execSQL(Contact.CREATE_TABLE);
			} 

		case 32:
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_onlineStatus", " INTEGER default -1");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_offlineTimeStr", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_border", " TEXT default ''");
			addColumnSafe(db, MomentPersonalData.dbInfo.tableName, "f_sex", " INTEGER default 0");
			
		case 33:
			addColumnSafe(db, Contact.dbInfo.tableName, "f_memberCount", " INTEGER default 0");
		
		case 34:
			// Both values are stored only for databases upgraded from 34 or below, like the flag
			// written in case 25.
			SplashAdCache.getInstance().putBoolean("MERGE_CHATROOM_SESSION", true);
			SplashAdCache.getInstance().putBoolean("MERGE_CUSTOMGROUP_SESSION", true);

			try {
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				// Rebuilds ContactProperties with eight fixed columns. temp1 is created with the
				// new definition and filled from the old table, then the old table is dropped and
				// temp1 renamed. Unlike the Session and Contact rebuilds in case 31, f_id is
				// copied here, so existing row ids are kept. A failure leaves an empty
				// ContactProperties built from its CREATE_TABLE.
				db.execSQL("CREATE TABLE IF NOT EXISTS temp1 ( f_belongToRoleId LONG,  "
						+ " f_id  INTEGER  PRIMARY KEY AUTOINCREMENT , f_notifyState INTEGER, "
						+ "f_olineAwake INTEGER , f_notifyUnSound INTEGER , f_properType INTEGER, "
						+ "f_pushTopTime LONG, f_roleId LONG);");

				String newFields = "f_belongToRoleId , f_id , f_notifyState , f_olineAwake , f_notifyUnSound , f_properType , f_pushTopTime , f_roleId";
				db.execSQL("insert into temp1 ( " + newFields + " ) "
						+ "select " + newFields + " from " + ContactProperties.dbInfo.tableName + " ;");
				db.execSQL("DROP TABLE IF EXISTS " + ContactProperties.dbInfo.tableName + " ;");
				db.execSQL("alter table temp1 rename to " + ContactProperties.dbInfo.tableName + " ;");
			} catch (Exception ex) {
				ex.printStackTrace();
				db.execSQL("DROP TABLE IF EXISTS " + ContactProperties.dbInfo.tableName + ";");
				db.execSQL("DROP TABLE IF EXISTS temp1;");
				db.execSQL(ContactProperties.CREATE_TABLE);
			}
			

			// Rows are removed by value: RoleFriendShip rows whose f_type is 7 or 8, and Contact
			// rows whose f_groupType is 1000.
			db.delete(RoleFriendShip.dbInfo.tableName, "f_type = 7 OR f_type = 8", null);
			db.delete(Contact.dbInfo.tableName, "f_groupType = 1000", null);

			db.execSQL(GameRoleShip.CREATE_TABLE);
			
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_extroInfo", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_style", " TEXT default ''");
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_isIllegal", " INTEGER default 0");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_docid", " TEXT default ''");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_pageType", " TEXT default ''");

			db.execSQL(ConfigVideo.CREATE_TABLE);

			addColumnSafe(db, GameItem.dbInfo.tableName, "f_shortDesc", " TEXT default ''");
		
		case 35:
			addColumnSafe(db, ContactProperties.dbInfo.tableName, "f_olineAwake", " INTEGER default 0");
		
		case 36:
			addColumnSafe(db, OfficialAccountsItem.dbInfo.tableName, "f_type", " INTEGER default 0");
		
		case 37:
			addColumnSafe(db, MsgInfo.dbInfo.tableName, "f_globalStyle", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_scoreUrl", " TEXT default ''");
			
		case 38:
			addColumnSafe(db, SceneCache.dbInfo.tableName, "f_zipBody", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_forwardId", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_forwardTotal", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_forwardList", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_forwardMoment", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_label", " TEXT default ''");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_isRcmd", " INTEGER default 0");
			db.execSQL(Circle.CREATE_TABLE);
			db.execSQL(CircleShip.CREATE_TABLE);
			db.execSQL(SuggestItem.CREATE_TABLE);
		case 39:
			db.execSQL(CircleHotFeedItem.CREATE_TABLE);
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_playNum", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_tabs", " INTEGER default 0");
			
		case 40:
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_forwardFeed", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_topic", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_canChat", " INTEGER default 0");
		
		case 41:
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_introduction", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_levelUpInfo", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_shareUrl", " TEXT default ''");
			
		case 42:
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_isBlack", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_toTab", " TEXT default ''");
		
		// Case 42 adds the same two AppContact columns. A database starting at 42 or below reaches
		// these calls after that step has added them; one starting at 43 gets them only here.
		case 43:
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_isBlack", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_toTab", " TEXT default ''");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_urlParam", " TEXT default ''");

		case 44:
			db.execSQL(SlideMenuItem.CREATE_TABLE);
			
		case 45:
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_isOutCom", " INTEGER default 1");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_score", " TEXT default ''");
		case 46:
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_isShowGZ", " INTEGER default 0");
		case 47:
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_medalsJson", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_medalsJson", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_canSort", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_canReccoment", " INTEGER default 0");
		case 48:
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_readed", "INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_recommand", "INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_canSort", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_canReccoment", " INTEGER default 0");
		// Versions 49 and 50 share one step.
		case 49: case 50:
			db.execSQL(FeedRightBean.CREATE_TABLE);
		case 51:
			db.execSQL(RecomFeedItem.CREATE_TABLE);
		case 52:
			// A database at 52 reaches this case only when neither early branch applied. With
			// isDNFIP it was wiped by onDowngrade, and with isNZIP it was rebuilt by
			// rebuildSchema, since 52 is below the threshold.
			addColumnSafe(db,AppContact.dbInfo.tableName, "f_telNum", " TEXT default ''");
		case 53:
			addColumnSafe(db,AppContact.dbInfo.tableName, "f_expJson", " TEXT default ''");
			addColumnSafe(db,Contact.dbInfo.tableName, "f_chatButtonType", " INTEGER default 0");
			addColumnSafe(db,Contact.dbInfo.tableName, "f_chatButtonName", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName, "f_fromRoleCorner", " TEXT default ''");
			addColumnSafe(db,MsgInfo.dbInfo.tableName, "f_fromUserExtInfo", " TEXT default ''");
			addColumnSafe(db,Contact.dbInfo.tableName, "f_userExtInfo", " TEXT default ''");
		case 54:
			addColumnSafe(db,MsgInfo.dbInfo.tableName, "f_fromUserExtInfo", " TEXT default ''");
		case 55:
			addColumnSafe(db,Role.dbInfo.tableName, "f_isLoginUin", " INTEGER default 0");
			addColumnSafe(db,Role.dbInfo.tableName, "f_hasVerified", " INTEGER default 0");
		case 56:
			addColumnSafe(db,MomentPersonalData.dbInfo.tableName, "f_publishOption", " TEXT default ''");
			addColumnSafe(db,Circle.dbInfo.tableName, "f_userNum", " TEXT default ''");
			addColumnSafe(db,Circle.dbInfo.tableName, "f_momentNum", " TEXT default ''");
			addColumnSafe(db,Circle.dbInfo.tableName, "f_gameid", " INTEGER default 0");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_refinement", " INTEGER default 0");
			addColumnSafe(db,MomentPersonalData.dbInfo.tableName, "f_cleSyncNum", " INTEGER default 1");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_isTop", "INTEGER DEFAULT 0");
		case 58:
			addColumnSafe(db, RoleFriendShip.dbInfo.tableName, "f_chatRoomTab", " INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_gameIds", " TEXT default ''");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_isPlay", " INTEGER default 0");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_hasGameFriend", " INTEGER default 0");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_hasChatRoom", " INTEGER default 0");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_icon3", " TEXT default ''");
			addColumnSafe(db, Role.dbInfo.tableName, "f_add", "INTEGER default 0");
			addColumnSafe(db, Role.dbInfo.tableName, "f_honorIcon", "TEXT default ''");
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_hasReaded", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_gameName", "TEXT default ''");
			addColumnSafe(db, GameItem.dbInfo.tableName, "f_loadRoleModeLikePc", "INTEGER default 0");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_onlineDesc", " TEXT default ''");
			addColumnSafe(db, AppContact.dbInfo.tableName, "f_onlineDescColor", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_onlineDesc", " TEXT default ''");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_onlineDescColor", " INTEGER default 0");
			addColumnSafe(db, Contact.dbInfo.tableName, "f_onlineStatus", "INTEGER default 0");
		case 61:
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_feedCircles", " TEXT default ''");
			addColumnSafe(db, FeedItem.dbInfo.tableName, "f_feedCleIds", " TEXT default ''");
			addColumnSafe(db, CircleHotFeedItem.dbInfo.tableName, "f_feedtype", "INTEGER DEFAULT 0");
			addColumnSafe(db, RecomFeedItem.dbInfo.tableName, "f_type", "INTEGER DEFAULT 0");
		case 62:
			addColumnSafe(db, InformationBean.dbInfo.tableName, "f_ctextColor", " LONG default 0");
		case 63:
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_isGather", " INTEGER default 0");
			addColumnSafe(db,GameItem.dbInfo.tableName,"f_gatherGameIds", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_signature", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_userExtInfo", " TEXT default ''");
			addColumnSafe(db,FeedItem.dbInfo.tableName,"f_userExtInfo", " TEXT default ''");
		case 64:
			addColumnSafe(db, Role.dbInfo.tableName, "f_isUnbindUin", "INTEGER default 0");
			addColumnSafe(db, Role.dbInfo.tableName, "f_uuid", " TEXT default ''");
			// Columns are added to Role and then Role is dropped and recreated from
			// Role.CREATE_TABLE, so Role ends with no rows and exactly the columns that
			// CREATE_TABLE defines.
			db.execSQL("DROP TABLE IF EXISTS " + Role.dbInfo.tableName + ";");
			db.execSQL(Role.CREATE_TABLE);
		case 65:
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_personId", " LONG default 0");
		case 66:
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_clubType", " INTEGER default 0");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_clubinfo", " TEXT default ''");
			addColumnSafe(db,AppContact.dbInfo.tableName,"f_circleinfo", " TEXT default ''");
			addColumnSafe(db,FeedItem.dbInfo.tableName,"f_isclubTop", " INTEGER default 0");
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_authoruseinfo", " TEXT default ''");
		case 67:
			addColumnSafe(db,InformationBean.dbInfo.tableName,"f_bottomtitle", " TEXT default ''");
			// This break ends the fall-through after the last step. default also ends the switch,
			// so both lead straight to addMissingColumns.
			break;
			
		default:
			break;
		}

		// Runs after every switch path, default included. A column declared in a listed model's
		// DBInfo but never given a numbered step is still added here, for the 14 tables in
		// dbInfoList only.
		addMissingColumns(db);
	}

}
