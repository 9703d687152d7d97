/*
 * Represents one category of ChannelEntity items: it reuses the inherited id, name and desc fields
 * and keeps the category's entries in channelEntities, which parse and clone leave empty.
 */
package com.tencent.gamehelper.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelCateEntity extends ChannelEntity implements Cloneable {

    public List<ChannelEntity> channelEntities = new ArrayList<>();

    /**
     * Both cateId and id come from the JSON "id", so the two values are equal. red and disable
     * stay false.
     */
    @Nullable
    public static ChannelCateEntity parseChannelEntity(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChannelCateEntity channel = new ChannelCateEntity();
        channel.cateId = json.optLong("id");
        channel.name = json.optString("name");
        channel.id = json.optLong("id");
        channel.desc = json.optString("desc");
        return channel;
    }

    @Override
    public String toString() {
        return "ChannelCateEntity{" +
                "name='" + name + '\'' +
                ", cateId=" + cateId +
                ", Id=" + id +
                ", chanelSize=" + channelEntities.size() +
                '}';
    }

    @Override
    public ChannelCateEntity clone() throws CloneNotSupportedException {
        ChannelCateEntity channelCateEntity = new ChannelCateEntity();
        channelCateEntity.cateId = cateId;
        channelCateEntity.name = name;
        channelCateEntity.id = id;
        channelCateEntity.desc = desc;
        channelCateEntity.channelEntities = new ArrayList<>();
        return channelCateEntity;
    }
}
