/*
 * Builds a friend group from a native group record. The name is decoded from UTF-8 bytes and the
 * count is copied. Empty identifier strings are dropped, and null profiles are skipped while the
 * rest are wrapped as user profiles. A default-constructed group has an empty name, zero count and
 * empty lists.
 */
package com.tencent;

import com.tencent.imcore.FriendGroup;
import com.tencent.imcore.FriendProfile;
import com.tencent.imcore.FriendProfileVec;
import com.tencent.imcore.StrVec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TIMFriendGroup {
  String name = "";
  long count = 0;
  List users = new ArrayList();
  List profiles = new ArrayList();

  TIMFriendGroup() {
  }

  TIMFriendGroup(FriendGroup group) {
    try {
      setName(new String(group.getName(), "utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    setCount(group.getCount());
    StrVec tmpvec = group.getIdentifiers();
    List userlist = new ArrayList();
    for (int i = 0; i < tmpvec.size(); i++) {
      // Zero-length identifiers are skipped, so the copied count can differ from the size of
      // users.
      if (tmpvec.get(i).length() == 0) continue;
      userlist.add(tmpvec.get(i));
    }
    setUsers(userlist);
    FriendProfileVec pvec = group.getProfiles();
    for (int i = 0; i < pvec.size(); i++) {
      FriendProfile profile = pvec.get(i);
      if (profile != null) {
        profiles.add(new TIMUserProfile(profile));
      }
    }
  }

  /**
   * 获取分组包含的好友个数
   *
   * @return 分组包含的好友个数
   */
  public long getCount() {
    return count;
  }

  /**
   * 获取分组名
   *
   * @return 分组名
   */
  public String getGroupName() {
    return name;
  }

  /**
   * 获取组内好友详细信息
   *
   * @return 组内好友详细信息
   */
  public List getProfiles() {
    return profiles;
  }

  /**
   * 获取组内好友帐号列表
   *
   * @return 组内好友帐号列表
   */
  public List getUsers() {
    return users;
  }

  void setCount(long count) {
    this.count = count;
  }

  void setName(String name) {
    this.name = name;
  }

  void setUsers(List users) {
    this.users = users;
  }
}
