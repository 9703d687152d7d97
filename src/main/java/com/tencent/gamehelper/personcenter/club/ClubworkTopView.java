/*
 * Entry view for a user's works, with a badge that shows only when the work count is at least one.
 * A tap posts a homepage tab change to the "works" tab for friendUserId and sends a stat report.
 * Both values arrive through the setters; until then workCount is 0 and taps do nothing.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.EventCenter;
import bili.LayoutIds;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

public class ClubworkTopView extends FrameLayout{

   private View worksEntry;
   private View badgeView;

   private int workCount;
   private long friendUserId;

   public ClubworkTopView(@NonNull Context context) {
      this(context, null);
   }

   public ClubworkTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ClubworkTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initViews();
   }


   private void initViews() {
      View view = LayoutInflater.from(getContext()).inflate(LayoutIds.club_work_top_view, this);
      worksEntry = view.findViewById(ViewIds3.club_work_top_entry);
      badgeView = view.findViewById(ViewIds3.club_work_top_badge);
      worksEntry.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {

            // The count is read at tap time, so the latest setWorkCount value decides, and zero or
            // negative counts ignore the tap.
            if (workCount > 0) {
               PageTab.TabType type = PageTab.TabType.get("works");
               EventCenter.getInstance().postEvent(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED,
                                                   friendUserId, type);
               StatReporter.report("700", "25009");
            }

         }
      });
   }

   /**
    * The count is stored even if the badge view was not found; negatives hide the badge just as
    * zero does.
    */
   public void setWorkCount(int workCount) {
      this.workCount = workCount;
      if (badgeView != null) {
         if (workCount < 1) {
            badgeView.setVisibility(View.GONE);
         } else {
            badgeView.setVisibility(View.VISIBLE);
         }
      }
   }

   public void setFriendUserId(long friendUserId) {
      this.friendUserId = friendUserId;
   }
}
