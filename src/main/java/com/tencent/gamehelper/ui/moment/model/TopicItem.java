/*
 * Holds a topic parsed from JSON. id and name are always read, but icon, desc, time and background
 * are read only when the object has an icon key, and otherwise stay null or 0.
 */
package com.tencent.gamehelper.ui.moment.model;

import bili.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicItem implements Serializable {

  public long id;
  public String name;
  public String icon;
  public String background;
  public String desc;
  public long time;

  public TopicItem() {
  }

  public TopicItem(JSONObject json) {
    id = MiscUtils.getLong(json, "id");
    name = json.optString("name");
    if (json.has("icon")) {
      icon = json.optString("icon");
      desc = json.optString("desc");
      time = json.optInt("time");
      background = json.optString("background");
    }
  }
}
