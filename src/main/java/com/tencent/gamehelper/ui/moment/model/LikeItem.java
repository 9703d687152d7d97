/*
 * Holds one liker read from a JSON object: the ids through MiscUtils.getLong, and name and
 * jumpType through opt getters, so missing keys give "" or 0.
 */
package com.tencent.gamehelper.ui.moment.model;

import bili.MiscUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LikeItem implements Serializable {
  public long roleId;
  public long userId;
  public String name;
  public int jumpType;

  public LikeItem(JSONObject json) {
    roleId = MiscUtils.getLong(json, "roleId");
    userId = MiscUtils.getLong(json, "userId");
    name = json.optString("name");
    jumpType = json.optInt("jumpType");
  }
}
