package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.InformationItem;
import bili.ClubItem;

import com.tencent.gamehelper.ui.information.view.InfoItemView;

public class ClubWorkViewHolder extends BaseClubViewHolder {

   public View view;

   public ClubWorkViewHolder(View itemView) {
      super(itemView);
      view = itemView;
   }

   /**
    * data and data.informationBean must be non-null. The view type is taken from information.f_type,
    * and tag is passed to InfoItemView.bindItemTag.
    */
   public void bindWork(ClubItem data,int tag) {
      super.bindData(data);
      InfoItemView infoItemView = (InfoItemView) view;
      InformationItem informationItem = new InformationItem();
      informationItem.viewType = data.informationBean.f_type;
      informationItem.information = data.informationBean;
      infoItemView.bind(informationItem);
      InfoItemView.bindItemTag(infoItemView, informationItem.information, tag);
   }
}
