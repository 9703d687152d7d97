/*
 * Holds one menu entry of a match detail page, keyed by the match id the caller passes, and builds
 * it from a JSON object with type, name and ext fields.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import org.json.JSONObject;

@UpgradeInfo(version = 2)
public class CourseDetailMenuInfo {
    @PrimaryKey(strategy = 1)
    public long midid;
    /**
     * parseInfo overwrites this default with optInt, so a JSON object without "type" yields 0, not
     * 1.
     */
    @Column
    public int menutype = 1;  //展示类型
    @Column
    public String menuname; //展示类型名称
    @Column
    public String muneinfo;


    public static final int TYPE_TEAM = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_MOMENT = 16;
    public static final int UP_TO_WALL = 17;
    public static final int WEB_INFO_PAGE = 19;

    /**
     * Returns null for null input. A missing name or ext becomes an empty string, and ext is kept
     * as its raw string.
     */
    public  static CourseDetailMenuInfo parseInfo(JSONObject jsonObject,long midid){
        CourseDetailMenuInfo model = null;
        if(jsonObject != null){
            model = new CourseDetailMenuInfo();
            model.midid = midid;
            model.menutype = jsonObject.optInt("type");
            model.menuname = jsonObject.optString("name");
            model.muneinfo = jsonObject.optString("ext");
        }
        return  model;
    }
}
