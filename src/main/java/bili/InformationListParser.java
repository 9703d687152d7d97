/*
 * Turns parts of a JSON response into InformationBean entries in a caller's feed list. Followed
 * teams are grouped into a single bean of type 19 appended at the end, while each promotion
 * becomes its own bean inserted where its insertPos asks. The object-level methods take the
 * clubFollow or promotes array and pass it to the array-level parsers. Parse errors are printed
 * and swallowed, so the list may be left partly filled.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationListParser {
   /**
    * Adds nothing for a null or empty array. Null entries are skipped, so the bean can hold fewer
    * teams than the array has, even none.
    */
   public static void parseFollowTeams(JSONArray array, List<InformationBean> list) {
      try {
         if (array != null && list != null && array.length() > 0) {
            InformationBean bean = new InformationBean();
            bean.followTeamInfos = new ArrayList<>(0);
            bean.f_type = 19;

            for(int i = 0; i < array.length(); ++i) {
               JSONObject object = array.optJSONObject(i);
               if (object != null) {
                  FollowTeamInfo info = FollowTeamInfo.parse(array.optJSONObject(i));
                  bean.followTeamInfos.add(info);
               }
            }

            list.add(bean);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void parseClubFollow(JSONObject object, List<InformationBean> list) {
      if (object != null && list != null) {
         JSONArray array = object.optJSONArray("clubFollow");
         if (array != null && array.length() > 0) {
            parseFollowTeams(array, list);
         }

      }
   }

   public static void parsePromotesObject(JSONObject object, List<InformationBean> list) {
      if (object != null && list != null) {
         JSONArray array = object.optJSONArray("promotes");
         if (array != null && array.length() > 0) {
            parsePromotions(array, list);
         }

      }
   }

   public static void parsePromotions(JSONArray array, List<InformationBean> list) {
      try {
         if (array != null && list != null && array.length() > 0) {
            for(int i = 0; i < array.length(); ++i) {
               JSONObject object = array.optJSONObject(i);
               if (object != null) {
                  InfoPromotion promotion = InfoPromotion.parse(array.optJSONObject(i));
                  InformationBean bean = new InformationBean();
                  // A type-13 promotion whose author id is positive and that has an author name or
                  // icon becomes type 20.
                  bean.f_type = InformationItem.mapPromoType(promotion.type);
                  if (promotion.authoruserid > 0L && (!TextUtils.isEmpty(promotion.authorusername) || !TextUtils.isEmpty(promotion.authoricon)) && bean.f_type == 13) {
                     bean.f_type = 20;
                  }

                  bean.f_title = promotion.title;
                  bean.infoPromotion = promotion;
                  bean.f_gameId = object.optInt("gameId");
                  // insertPos counts from 1: insertPos 1 puts the bean at the front, and with 3
                  // items insertPos 4 appends it. Values of 0 or below, or beyond size plus 1,
                  // drop the promotion. Each insertion shifts the ones after it, so later
                  // positions count against the grown list.
                  int position = promotion.insertPos - 1;
                  if (position >= 0 && position <= list.size()) {
                     list.add(position, bean);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
