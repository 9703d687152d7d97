/*
 * Static converters that copy user fields from feed, message, profile, comment-user and
 * recommendation models into a CommonHeaderItem, a new one on each call, so a header can be filled
 * from any of these sources. Each method sets only the fields its source carries, and the other
 * fields keep whatever a new CommonHeaderItem holds.
 */
package bili;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.ui.moment.header.CircleRecommendUsersView;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

public class HeaderItemConverter {
    
    /**
     * Only the user id needs converting: f_userId goes through NumberUtil.parseLongOrZero to
     * become a long. No role, name or game fields are set here.
     */
    public static CommonHeaderItem fromPersonalData(MomentPersonalData personalData) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.userId = NumberUtil.parseLongOrZero(personalData.f_userId);
        headerItem.avatar = personalData.f_avatar;
        headerItem.border = personalData.f_border;
        headerItem.jumpType = personalData.f_jumpType;
        headerItem.sex = personalData.f_sex;
        return headerItem;
    }

    /**
     * This is the fullest mapping. Besides the identity fields it copies online status, the
     * offline time string, extension info and the list from getMedalInfos, and it sets toTab to
     * "moment".
     */
    public static CommonHeaderItem fromFeedItem(FeedItem feedItem) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.roleId = feedItem.f_roleId;
        headerItem.roleDesc = feedItem.f_desc;
        headerItem.userId = feedItem.f_userId;
        headerItem.avatar = feedItem.f_icon;
        headerItem.border = feedItem.f_border;
        headerItem.jumpType = feedItem.f_jumpType;
        headerItem.sex = feedItem.f_sex;
        headerItem.gameId = feedItem.f_gameId;
        headerItem.vipTip = feedItem.f_vipTips;
        headerItem.color = feedItem.f_nickNameColor;
        headerItem.userLevel = feedItem.f_userLevel;
        headerItem.nickName = feedItem.f_name;
        headerItem.online = feedItem.f_onlineStatus;
        headerItem.offlineTime = feedItem.f_offlineTimeStr;
        headerItem.toTab = "moment";
        headerItem.userExtInfo = feedItem.f_userExtInfo;
        headerItem.medals = feedItem.getMedalInfos();
        return headerItem;
    }

    /**
     * f_gameId is cast to int to fit gameId. No border, roleDesc, toTab or extension info is set
     * from a message.
     */
    public static CommonHeaderItem fromFeedMsg(FeedMsg feedMsg) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.roleId = feedMsg.f_roleId;
        headerItem.userId = feedMsg.f_userId;
        headerItem.avatar = feedMsg.f_roleIcon;
        headerItem.jumpType = feedMsg.f_jumpType;
        headerItem.sex = feedMsg.f_sex;
        headerItem.gameId = (int) feedMsg.f_gameId;
        headerItem.vipTip = feedMsg.f_vipTips;
        headerItem.color = feedMsg.f_nickNameColor;
        headerItem.userLevel = feedMsg.f_userLevel;
        headerItem.nickName = feedMsg.f_name;
        return headerItem;
    }

    /**
     * The game id comes from the caller rather than from userInfo, and toTab is fixed to "moment"
     * as in fromFeedItem.
     */
    public static CommonHeaderItem fromUserInfo(UserInfo userInfo, int gameId) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.roleId = userInfo.roleId;
        headerItem.roleDesc = userInfo.desc;
        headerItem.userId = userInfo.userId;
        headerItem.avatar = userInfo.avatar;
        headerItem.jumpType = userInfo.jumpType;
        headerItem.sex = userInfo.sex;
        headerItem.gameId = gameId;
        headerItem.vipTip = userInfo.vipTips;
        headerItem.color = userInfo.color;
        headerItem.userLevel = userInfo.level;
        headerItem.nickName = userInfo.nickname;
        headerItem.userExtInfo = userInfo.f_userExtInfo;
        headerItem.toTab = "moment";
        return headerItem;
    }

    /**
     * Returns null for a null input. A recommended user's verifyTag fills vipTip, and businessId
     * is always 1.
     */
    public static CommonHeaderItem fromRecommendUser(CircleRecommendUsersView.RecommendUser recommendUser) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        if (recommendUser == null) {
            return null;
        }
        headerItem.userId = recommendUser.userId;
        headerItem.nickName = recommendUser.nickname;
        headerItem.avatar = recommendUser.avatar;
        headerItem.vipTip = recommendUser.verifyTag;
        headerItem.color = recommendUser.color;
        headerItem.jumpType = recommendUser.jumpType;
        headerItem.sex = recommendUser.sex;
        headerItem.border = recommendUser.border;
        headerItem.roleDesc = recommendUser.desc;
        headerItem.businessId = 1;
        headerItem.toTab = "moment";
        return headerItem;
    }

}
