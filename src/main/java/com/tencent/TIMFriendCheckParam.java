/*
 * Carries the settings for a friend check: the identifiers to check and whether the check runs
 * both ways, which defaults to true.
 */
package com.tencent;

import java.util.List;

public class TIMFriendCheckParam {
  List identifiers;
  boolean bidirection = true;

  List getIdentifiers() {
    return identifiers;
  }

  boolean isBidirection() {
    return bidirection;
  }

  /**
   * 设置是否双向检查，默认双向都检查
   *
   * @param bidirection true
   */
  public void setBidirection(boolean bidirection) {
    this.bidirection = bidirection;
  }

  /**
   * 设置好友id列表
   *
   * @param identifiers
   */
  public void setIdentifiers(List identifiers) {
    this.identifiers = identifiers;
  }
}
