/*
 * Binds a works entry row whose itemView must be a ClubworkTopView, passing the friend user id
 * always and the work count only for non-null data.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

public class ClubWorkTopViewHolder extends BaseClubViewHolder {

   public View clubView;
   public ClubWorkTopViewHolder(View itemView) {
      super(itemView);
      clubView = itemView;
   }

   @Override
   public void bindData(ClubItem data) {
      super.bindData(data);
      ClubworkTopView workTopView = (ClubworkTopView) clubView;
      workTopView.setFriendUserId(contextWrapper.friendUserId);
      if (data != null) {
         workTopView.setWorkCount(data.workCount);
      }
   }
}
