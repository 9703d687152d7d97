/*
 * Keeps the locally stored member list of each group in step with incoming member lists, and
 * answers lookups and counts over that table. Most reads and writes go through the GroupMemberDao
 * singleton. The two count methods query the member table directly through DatabaseManager's
 * database. addOrUpdateAndDel relies on getGroupMemberByGroup to find stale rows.
 * importOldGroupMember works on a database handle passed in by the caller and fills the member
 * table from JSON held on contact rows.
 */
package com.tencent.gamehelper.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.gamehelper.db.GroupMemberDao;
import com.tencent.gamehelper.db.DatabaseManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberManager
{
  /**
   * Created lazily by getInstance and declared volatile, so under double-checked locking a thread
   * that sees a non-null value also sees a fully built object.
   */
  private static volatile GroupMemberManager sInstance = null;
  
  public static GroupMemberManager getInstance()
  {
    if (sInstance == null)
    {
      synchronized (GroupMemberManager.class)
      {
        // Checked again under the lock because another thread may have created the instance
        // between the first check and taking the lock.
        if (sInstance == null) {
          sInstance = new GroupMemberManager();
        }
      }
    }
    return sInstance;
  }
  
  public List<GroupMember> getGroupMemberByGroup(long f_belongToGroupId)
  {
    // The group id is bound as a string argument rather than spliced into the SQL, and rows come
    // back in whatever order the DAO query yields.
    String selection = "f_belongToGroupId = ?";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(f_belongToGroupId);
    return GroupMemberDao.getInstance().query(selection, arrayOfString);
  }
  
  public List<GroupMember> getGroupMemberByGroupByOrder(long f_belongToGroupId)
  {
    String selection = "f_belongToGroupId = ?";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(f_belongToGroupId);
    // Uses the same filter as getGroupMemberByGroup, but rows are sorted by f_order ascending, the
    // index that importOldGroupMember assigns from each element's array position.
    return GroupMemberDao.getInstance().queryWithOrder(selection, arrayOfString, "f_order asc", null);
  }
  
  public void addOrUpdateAndDel(long f_belongToGroupId, List<GroupMember> members)
  {
    // A null list leaves the table untouched. An empty list saves nothing and then deletes every
    // stored member of the group, because no role id ends up in newSet.
    if (members == null) {
      return;
    }
    // Saving first means the new members are present when the group is queried again below, and
    // their role ids keep them out of the delete set. Example: stored roles 1, 2, 3 and new roles
    // 2, 4 give stored roles 1 to 4 after saving, and then 1 and 3 are deleted.
    GroupMemberDao.getInstance().saveAll(members);
    Set<Long> newSet = new HashSet();
    List<GroupMember> oldList = new ArrayList();
    int i = members.size();
    for (int j = 0; j < i; j++) {
      newSet.add(Long.valueOf(members.get(j).f_roleId));
    }
    // Members stored for this group that are no longer in the new list get deleted
    List<GroupMember> tempList = getGroupMemberByGroup(f_belongToGroupId);
    int k = tempList.size();
    for (int m = 0; m < k; m++)
    {
      GroupMember tempMember = tempList.get(m);
      if (!newSet.contains(Long.valueOf(tempMember.f_roleId))) {
        oldList.add(tempMember);
      }
    }
    if (oldList.size() > 0) {
      GroupMemberDao.getInstance().deleteAll(oldList);
    }
  }
  
  public void delGroupMemberByGroupId(List<Long> roleIds)
  {
    List<GroupMember> oldList = new ArrayList();
    int i = roleIds.size();
    for (int j = 0; j < i; j++)
    {
      long roleId = roleIds.get(j).longValue();
      // Each id in the list is passed to getGroupMemberByGroup as a f_belongToGroupId, and null
      // results are skipped. Rows from every id are gathered and removed with one deleteAll call,
      // which is skipped when nothing matched.
      List<GroupMember> tempList = getGroupMemberByGroup(roleId);
      if (tempList != null) {
        oldList.addAll(tempList);
      }
    }
    if (oldList.size() > 0) {
      GroupMemberDao.getInstance().deleteAll(oldList);
    }
  }
  
  public GroupMember getGroupMember(long f_belongToGroupId, long f_roleId)
  {
    String selection = "f_belongToGroupId = ? AND f_roleId = ?";
    String[] arrayOfString = new String[2];
    arrayOfString[0] = String.valueOf(f_belongToGroupId);
    arrayOfString[1] = String.valueOf(f_roleId);
    List<GroupMember> list = GroupMemberDao.getInstance().query(selection, arrayOfString);
    // Returns the first match, or null when the query yields null or no rows.
    return list != null && list.size() > 0 ? list.get(0) : null;
  }
  
  public int getGroupMemberCount(long f_belongToGroupId)
  {
    int count = 0;
    // Counts rows by opening a cursor over all columns and reading its row count. The cursor is
    // closed here, and a null cursor yields 0.
    Cursor cursor = DatabaseManager.getDatabase().query(GroupMember.dbInfo.tableName, null, "f_belongToGroupId = ?", new String[] { f_belongToGroupId + "" }, null, null, null, null);
    if (cursor != null)
    {
      count = cursor.getCount();
      cursor.close();
    }
    return count;
  }
  
  public int getGroupMemberOnlineCount(long f_belongToGroupId)
  {
    int test = 0;
    // A row counts when it belongs to the group and either flag equals 1, so a member online in
    // both game and app is counted once. The group id is bound twice, once for each parenthesised
    // clause.
    Cursor cur = DatabaseManager.getDatabase().query(GroupMember.dbInfo.tableName, null, "(f_belongToGroupId = ? AND f_gameOnline = 1) OR (f_belongToGroupId = ? AND f_appOnline = 1)", new String[] { f_belongToGroupId + "", f_belongToGroupId + "" }, null, null, null, null);
    if (cur != null)
    {
      test = cur.getCount();
      cur.close();
    }
    return test;
  }
  
  // Moves group members kept as JSON in the contacts' room list into the group member table
  public void importOldGroupMember(SQLiteDatabase db)
  {
    try
    {
      List<GroupMember> list = new ArrayList();
      List<Contact> contacts = new ArrayList();
      // All contact rows are read and the cursor is closed before any parsing or inserting starts.
      Cursor cur = db.query(Contact.dbInfo.tableName, null, null, null, null, null, null, null);
      if ((cur != null) && (cur.moveToFirst())) {
        while (!cur.isAfterLast())
        {
          Contact contact = new Contact();
          contact.convertFrom(cur);
          contacts.add(contact);
          cur.moveToNext();
        }
      }
      if (cur != null) {
        cur.close();
      }
      if (contacts.size() > 0)
      {
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext())
        {
          Contact temp = it.next();
          // Only contacts with f_type 1 and a non-empty room list contribute, and that contact's
          // f_roleId becomes the group id of each member parsed from it.
          if ((temp.f_type == 1) && (!TextUtils.isEmpty(temp.f_roomListStr)))
          {
            JSONArray jsonArray = null;
            try
            {
              jsonArray = new JSONArray(temp.f_roomListStr);
              int length = jsonArray.length();
              for (int i = 0; i < length; i++)
              {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GroupMember member = new GroupMember();
                member.f_belongToGroupId = temp.f_roleId;
                // The opt getters give 0 or an empty string for missing keys, so an element with
                // missing keys still yields a member. The level is stored as the decimal text of
                // its int, so 30 becomes "30".
                member.f_roleId = jsonObject.optLong("roleId");
                member.f_roleName = jsonObject.optString("roleName");
                member.f_roleIcon = jsonObject.optString("roleIcon");
                member.f_gameOnline = jsonObject.optInt("gameOnline");
                member.f_appOnline = jsonObject.optInt("appOnline");
                member.f_stringLevel = jsonObject.optInt("level") + "";
                member.f_roleJob = jsonObject.optString("roleJob");
                member.f_uin = jsonObject.optString("uin");
                // The array index becomes the sort order that getGroupMemberByGroupByOrder reads
                // back.
                member.f_order = i;
                list.add(member);
              }
            }
            catch (JSONException e) {}
          }
        }
      }
      if (list.size() > 0)
      {
        // All inserts share one transaction, committed only if the loop finishes; otherwise
        // endTransaction in the finally block rolls it back.
        db.beginTransaction();
        try
        {
          Iterator it = list.iterator();
          while (it.hasNext())
          {
            GroupMember member = (GroupMember)it.next();
            ContentValues values = member.getContentValues();
            db.insert(GroupMember.dbInfo.tableName, null, values);
          }
          db.setTransactionSuccessful();
        }
        finally
        {
          db.endTransaction();
        }
      }
    }
    catch (Throwable e) {}
  }
  
  // Returns true as soon as a member fails to save or update; the transaction is never marked successful
  public boolean checkGroupMemberUpdate(List<GroupMember> friendList)
  {
    SQLiteDatabase db = DatabaseManager.getDatabase();
    db.beginTransaction();
    try
    {
      Iterator<GroupMember> iterator = friendList.iterator();
      while (iterator.hasNext())
      {
        GroupMember gm = iterator.next();
        // save is given the transaction's database, while updateValues takes only the content
        // values. An empty list returns false without writing anything.
        if (!GroupMemberDao.getInstance().save(gm, db)) {
          return true;
        }
        ContentValues contentValues = gm.getContentValues();
        if (!GroupMemberDao.getInstance().updateValues(contentValues)) {
          return true;
        }
      }
      return false;
    }
    finally
    {
      // Runs on every return path, including the early returns, so the transaction is always
      // closed.
      db.endTransaction();
    }
  }
}
