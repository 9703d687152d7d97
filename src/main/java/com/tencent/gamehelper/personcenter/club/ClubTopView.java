/*
 * Shows up to two pinned club entries as tappable rows and opens the matching detail screen on
 * tap. bindData stores the ClubTopinfo in topInfo and picks a layout by its item count: fewer than
 * two gives one compact row, otherwise two rows with dividers. The show methods fill the rows from
 * topInfo.tops and store each entry as its row's view tag. onClick reads that tag back to decide
 * which screen to start.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.StatReporter;
import bili.StringIds;
import bili.DensityUtil;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.ViewIds3;
import bili.ClubItem;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.club.data.ClubTopContentinfo;
import com.tencent.gamehelper.personcenter.club.data.ClubTopinfo;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubTopView extends FrameLayout implements View.OnClickListener {
   TextView firstTitleLabel;
   TextView firstTitleText;
   TextView firstTimeText;
   RelativeLayout firstItemLayout;

   TextView secondTitleLabel;
   TextView secondTitleText;
   TextView secondTimeText;
   RelativeLayout secondItemLayout;

   View contentContainer;
   View topDivider;
   View bottomDivider;

   /**
    * Last bound data, read by the show methods after bindData assigns it; null until a bind with
    * non-null topInfo.
    */
   private ClubTopinfo topInfo;

   public ClubTopView(@NonNull Context context) {
      this(context, null);
   }

   public ClubTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * The other constructors end here, so the layout is inflated and the fields are set before any
    * bind, whether the view comes from code or XML.
    */
   public ClubTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      initViews();
   }



   private void initViews() {
      View view = LayoutInflater.from(getContext()).inflate(LayoutIds.club_top_view, this);
      firstTitleLabel = view.findViewById(ViewIds3.club_top_first_label);
      firstTitleText = view.findViewById(ViewIds3.club_top_first_title);
      firstTimeText = view.findViewById(ViewIds3.club_top_first_time);
      firstItemLayout = view.findViewById(ViewIds3.club_top_first_item);

      secondTitleLabel = view.findViewById(ViewIds3.club_top_second_label);
      secondTitleText = view.findViewById(ViewIds3.club_top_second_title);
      secondTimeText = view.findViewById(ViewIds3.club_top_second_time);
      secondItemLayout = view.findViewById(ViewIds3.club_top_second_item);
      contentContainer = view.findViewById(ViewIds3.club_top_content);
      topDivider = view.findViewById(ViewIds3.club_top_divider_top);

      bottomDivider= view.findViewById(ViewIds3.club_top_divider_bottom);


      // Both rows share this listener; onClick tells them apart only by the tag each row carries.
      firstItemLayout.setOnClickListener(this);
      secondItemLayout.setOnClickListener(this);
   }

   private void showTwoTops() {
      topDivider.setVisibility(View.VISIBLE);
      bottomDivider.setVisibility(View.VISIBLE);
      firstItemLayout.setVisibility(View.VISIBLE);
      secondItemLayout.setVisibility(View.VISIBLE);

      // The cast requires contentContainer's parent to be a LinearLayout, or a ClassCastException
      // is thrown. Two rows get 72dp here, against 50dp for one.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
      layoutParams.height = DensityUtil.dp2px(getContext(), 72);
      contentContainer.setLayoutParams(layoutParams);

      // With an empty list nothing is filled, so the rows keep whatever an earlier bind left.
      if (topInfo != null && topInfo.tops != null && topInfo.tops.size() > 0) {
         ClubTopContentinfo info1 = topInfo.tops.get(0);
         if (info1 != null) {
            // An empty or null title leaves the label and title views untouched; only the time is
            // set.
            if (!TextUtils.isEmpty(info1.toptitle)) {
               // The title is split once at its first colon, trying both the full-width and the
               // ASCII form. For "News:Today" the full-width split gives one piece and the ASCII
               // split gives two, so the label shows "News：" and the text "Today". With no colon
               // of either kind, the label is hidden and the whole title is shown. Whenever a
               // full-width colon is present, it takes precedence.
               String[] strs = info1.toptitle.split("：", 2);
               String[] strs2 = info1.toptitle.split(":", 2);
               if (strs.length < 2 && strs2.length > 1) {
                  if (strs2.length > 0) {
                     firstTitleLabel.setVisibility(View.VISIBLE);
                     firstTitleLabel.setText(strs2[0] + "：");
                  }
                  if (strs2.length > 1) {
                     firstTitleText.setText(strs2[1]);
                  }
               } else if (strs.length == 1) {
                  firstTitleLabel.setVisibility(GONE);

                  firstTitleText.setText(strs[0]);
               } else {
                  if (strs.length > 0) {
                     firstTitleLabel.setVisibility(View.VISIBLE);
                     firstTitleLabel.setText(strs[0] + "：");
                  }
                  if (strs.length > 1) {
                     firstTitleText.setText(strs[1]);
                  }
               }
            }
            firstTimeText.setText(info1.toptime);
         }
         // This is set even when the entry is null; a tap on that row then fails the instanceof
         // check in onClick and does nothing.
         firstItemLayout.setTag(info1);

         // bindData only arrives here with at least two tops, but the size is checked again before
         // index 1 is read.
         if (topInfo.tops.size() > 1) {
            ClubTopContentinfo info2 = topInfo.tops.get(1);
            if (info2 != null) {
               if (!TextUtils.isEmpty(info2.toptitle)) {
                  String[] strs1 = info2.toptitle.split("：", 2);
                  String[] strs3 = info2.toptitle.split(":", 2);

                  if (strs1.length < 2 && strs3.length > 1) {
                     if (strs3.length > 0) {
                        secondTitleLabel.setVisibility(View.VISIBLE);
                        secondTitleLabel.setText(strs3[0] + "：");
                     }
                     if (strs3.length > 1) {
                        secondTitleText.setText(strs3[1]);
                     }
                  } else if (strs1.length == 1) {
                     secondTitleLabel.setVisibility(View.GONE);
                     secondTitleText.setText(strs1[0]);
                  } else {
                     if (strs1.length > 0) {
                        secondTitleLabel.setVisibility(View.VISIBLE);
                           secondTitleLabel.setText(strs1[0] + "：");
                     }
                     if (strs1.length > 1) {
                        secondTitleText.setText(strs1[1]);
                     }
                  }
               }
               secondTimeText.setText(info2.toptime);
            }
            secondItemLayout.setTag(info2);
         }
      }
   }

   private void showOneTop() {
      topDivider.setVisibility(View.GONE);
      bottomDivider.setVisibility(View.GONE);
      firstItemLayout.setVisibility(View.VISIBLE);
      secondItemLayout.setVisibility(View.GONE);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
      layoutParams.height = DensityUtil.dp2px(getContext(), 50);
      contentContainer.setLayoutParams(layoutParams);


      if (topInfo != null && topInfo.tops != null && topInfo.tops.size() > 0) {
         ClubTopContentinfo info = topInfo.tops.get(0);
         if (info != null) {
            // Unlike two-row mode, the title is shown whole, colon included, and the label is
            // hidden.
            firstTitleLabel.setVisibility(View.GONE);
            firstTitleText.setText(info.toptitle);
            firstTimeText.setText(info.toptime);
         }
         firstItemLayout.setTag(info);
      }
   }

   public void bindData(ClubItem data){
      // Null data or a null topInfo leaves the view exactly as the previous bind left it.
      if (data != null && data.topInfo != null) {
         topInfo = data.topInfo;
         // Zero tops also take this path; the first row is made visible, but showOneTop fills
         // nothing.
         if (topInfo.getTopSize() < 2) {

            showOneTop();
         } else {
            showTwoTops();
         }
      }
   }

   @Override
   public void onClick(View v) {
      Object tag = v.getTag();

      // Tags are set only by the show methods; any other tag, or none, makes the tap a no-op with
      // no stat report.
      if (tag instanceof ClubTopContentinfo) {
         ClubTopContentinfo info = (ClubTopContentinfo) tag;
         // Type 0 entries open the information detail screen, with the id wrapped in a JSON
         // string. The game id extra is -1 when there is no current game.
         if (info.toptype == ClubTopinfo.CLUB_TOP_CONTENT_TYPE_INFO) {
            JSONObject jsonObject = new JSONObject();
            try {
               jsonObject.put("iInfoId", info.topid);
               Intent intent = new Intent(getContext(), InformationDetailActivity.class);
               intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", jsonObject.toString());
               GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
               intent.putExtra("game_ID", gameItem == null ? -1 : gameItem.f_gameId);
               intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", getContext().getString(StringIds.info_detail_title));
               getContext().startActivity(intent);
            } catch (JSONException e) {
               e.printStackTrace();
            }
         } else {
            // Any other type opens the single-moment screen, with the id passed through
            // MiscUtils.parseLongOrZero. Here the game id falls back to 0, not -1 as above.
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            int subGameId = gameItem == null ? 0 : gameItem.f_gameId;
            SingleMomentActivity.start(getContext(), 0, subGameId, MiscUtils.parseLongOrZero(info.topid));
         }
         //此处埋点
         StatReporter.report("700", "25001");
      }
   }
}
