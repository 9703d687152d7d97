package com.tencent.gamehelper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.video.ConfigVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBItemTest {

    @Test
    public void tableComesFromTheFPrefixedFieldsWithTheAnnotatedKey() {
        assertEquals("Role", Role.dbInfo.tableName);
        assertEquals("f_Id", Role.dbInfo.primaryKey);
        assertTrue(Role.dbInfo.colsMap.containsKey("f_main"));
        assertFalse(Role.dbInfo.colsMap.containsKey("isChoosed"));
        assertFalse(Role.dbInfo.colsMap.containsKey("MAX_MATCH_LIST_NUM"));
        assertEquals(" TEXT default ''", DBItem.getColumnDefaulValueText(Role.dbInfo.colsMap.get("f_uin")));
    }

    @Test
    public void rowIsNumberedByTheDatabaseAndReadBackIntoTheFields() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(Role.CREATE_TABLE);
        Role role = new Role();
        role.f_roleId = 42;
        role.f_roleName = "name";
        role.f_main = true;
        assertFalse(role.getContentValues().containsKey("f_Id"));
        long rowId = db.insert(Role.dbInfo.tableName, null, role.getContentValues());

        Cursor c = db.query(Role.dbInfo.tableName, null, role.getWhereSql(), role.getWhereArgsValue(), null, null, null);
        assertTrue(c.moveToFirst());
        Role read = new Role();
        read.convertFrom(c);
        c.close();
        assertEquals(rowId, read.getRowId());
        assertEquals(42, read.f_roleId);
        assertEquals("name", read.f_roleName);
        assertTrue(read.f_main);
    }

    @Test
    public void nullKeyColumnsAreMatchedAsNull() {
        ConfigVideo video = new ConfigVideo();
        video.f_videoId = "vid";
        assertEquals("f_videoType = ? AND f_videoId = ? AND f_playUrl IS NULL AND f_source = ?", video.getWhereSql());
        assertEquals(3, video.getWhereArgsValue().length);
    }
}
