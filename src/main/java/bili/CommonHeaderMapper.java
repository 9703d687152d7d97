/*
 * Copies commenter display fields from two comment models into a new CommonHeaderItem, one method
 * per source type.
 */
package bili;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

public class CommonHeaderMapper {
    public static CommonHeaderItem fromComment(Comment comment) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = comment.f_roleId;
        item.roleDesc = comment.f_roleDesc;
        item.sex = comment.f_sex;
        item.vipTip = comment.f_vipTips;
        item.color = comment.f_color;
        item.border = comment.f_border;
        item.vest = comment.f_vest;
        // Converted through MiscUtils.parseLongOrZero here, while fromCommentMsg copies f_userId
        // directly.
        item.userId = MiscUtils.parseLongOrZero(comment.f_userId);
        item.userLevel = comment.f_userLevel;
        item.nickName = comment.f_userName;
        item.avatar = comment.f_userIcon;
        item.online = comment.f_online;
        item.jumpType = comment.f_jumpType;
        item.roleName = comment.f_roleName;
        item.userExtInfo = comment.f_userExtInfo;
        // Medals, heroWeaponNumber, infoScore and userExtInfo are copied only here; fromCommentMsg
        // leaves them at the new item's defaults.
        item.medals = comment.medalInfos;
        item.heroWeaponNumber = comment.heroWeaponNumb;
        item.infoScore = comment.infoScore;

        return item;
    }

    public static CommonHeaderItem fromCommentMsg(CommentMsg comment) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = comment.f_roleId;
        item.roleDesc = comment.f_roleDesc;
        item.sex = comment.f_sex;
        item.vipTip = comment.f_vipTips;
        // Color comes from f_nickNameColor here, where fromComment reads f_color.
        item.color = comment.f_nickNameColor;
        item.border = comment.f_border;
        item.vest = comment.f_vest;
        item.userId = comment.f_userId;
        item.userLevel = comment.f_userLevel;
        item.nickName = comment.f_nickname;
        item.avatar = comment.f_userIcon;
        item.online = comment.f_online;
        item.jumpType = comment.f_jumpType;
        item.roleName = comment.f_roleName;

        return item;
    }
}
