/*
 * Stored record of a type code, an id string and a text, keyed by a private _id column.
 */
package com.tencent.gamehelper.personcenter.club.data;

import bili.UpgradeInfo;
import bili.PrimaryKey;

import com.tencent.bible.db.annotation.Column;

@UpgradeInfo(version = 1)
public class ClubMainMoreInfo {

   @Column
   public int moretype;
   @Column
   public String moreid;
   @Column
   public String moreStr;

   @PrimaryKey(strategy = 3)
   private long _id;

}
