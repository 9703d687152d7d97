/*
 * Schedule row that inflates its layout into one child filling the row. It keeps the title,
 * subtitle, icon, status, arrow and detail views in package-visible fields for callers to fill.
 */
package com.tencent.gamehelper.personcenter.club.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

public class ClubScheduleItemView extends LinearLayout {
   TextView titleView;
   TextView subtitleView;
   ImageView iconView;
   TextView statusView;
   ImageView arrowIcon;
   TextView detailView;

   public ClubScheduleItemView(Context context) {
      super(context);
      inflateLayout(context);
   }

   public void inflateLayout(Context ctx) {
      // A null context skips inflation and leaves every view field null.
      if (ctx == null) return;
      // Inflated without a parent, so the XML root gets no layout params; addView supplies
      // match-parent in both directions with weight 1.
      View view = LayoutInflater.from(ctx.getApplicationContext()).inflate(LayoutIds.club_schedule_item, null);
      titleView = view.findViewById(ViewIds3.schedule_title);
      subtitleView = view.findViewById(ViewIds3.schedule_subtitle);
      iconView = view.findViewById(ViewIds3.schedule_icon);
      statusView = view.findViewById(ViewIds3.schedule_status);
      arrowIcon = view.findViewById(ViewIds3.schedule_arrow);
      detailView = view.findViewById(ViewIds3.schedule_detail);
      addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
   }
}
