/*
 * Holds one post of a followed team and decides in parse whether a JSON object describes a usable
 * post.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import android.text.TextUtils;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.io.Serializable;

import org.json.JSONObject;

@UpgradeInfo(version = 1)
public class FollowTeamMomentInfo implements Serializable {
    @PrimaryKey(strategy = 1)
    public int _id;
    @Column
    public long time;
    @Column
    public long userid;
    @Column
    public long momentid;
    @Column
    public String text;
    @Column
    public String links;
    @Column
    public int type;

    /**
     * Returns null for null or empty JSON, and also when the post has neither a positive momentId
     * nor text. For example, momentId 0 with text "" is dropped, while momentId 0 with some text
     * is kept. Missing numbers become 0 and missing strings become empty.
     */
    public static FollowTeamMomentInfo parse(JSONObject jsonObject){
        FollowTeamMomentInfo model = null;
        if(jsonObject != null && jsonObject.length() > 0){
            model = new FollowTeamMomentInfo();
            model.userid = jsonObject.optLong("userId");
            model.momentid = jsonObject.optLong("momentId");
            model.text = jsonObject.optString("text");
            model.links = jsonObject.optString("links");
            model.type = jsonObject.optInt("type");
            model.time = jsonObject.optLong("time");
            if(model.momentid <= 0 && TextUtils.isEmpty(model.text)){
                model =  null;
            }
        }
        return  model;
    }
}
