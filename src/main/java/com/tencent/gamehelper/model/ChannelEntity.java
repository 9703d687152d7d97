/*
 * One channel item built from JSON, plus a disable flag supplied by the caller and a red flag that
 * the JSON does not fill.
 */
package com.tencent.gamehelper.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class ChannelEntity {
    public long id;
    public String name;//设置项名
    public boolean disable;//禁止勾选状态
    public boolean red;//控制而点状态 默认不显示
    public long cateId;//分类ID
    public String desc;//描述

    /**
     * disable comes from the argument, not the JSON, and red is not read, so it stays false.
     * cateId is read as an int and widened to long.
     */
    @Nullable
    public static ChannelEntity parseChannelEntity(JSONObject json, boolean disable) {
        if (json == null) {
            return null;
        }
        ChannelEntity channel = new ChannelEntity();
        channel.id = json.optLong("id");
        channel.name = json.optString("name");
        channel.cateId = json.optInt("cateId");
        channel.desc = json.optString("desc");
        channel.disable = disable;
        return channel;
    }

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", disable=" + disable +
                ", red=" + red +
                ", cateId=" + cateId +
                '}';
    }
}
