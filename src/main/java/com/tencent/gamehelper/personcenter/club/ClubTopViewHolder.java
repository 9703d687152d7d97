/*
 * Binds a club row whose itemView must be a ClubTopView; the base binding runs first, then the
 * data goes to the view.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

public class ClubTopViewHolder extends BaseClubViewHolder {
   public View clubView;
   public ClubTopViewHolder(View itemView) {
      super(itemView);
      clubView = itemView;
   }

   @Override
   public void bindData(ClubItem data) {
      super.bindData(data);
      ClubTopView clubTopView = (ClubTopView) clubView;
      clubTopView.bindData(data);
   }
}
