/*
 * Converts several model types into CommonHeaderItem for display headers. App contacts, contacts,
 * comment messages and JSON are handed to other factories, while circles and players are mapped
 * field by field here.
 */
package bili;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

import org.json.JSONObject;

public class HeaderItemFactory {
    public static CommonHeaderItem fromAppContact(AppContact value) {
        return CommonHeaderFactory.fromAppContact(value);
    }
    public static CommonHeaderItem fromCircle(Circle value) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        // A null circle still yields a fresh, unfilled item rather than null.
        if (value != null) {
            headerItem.avatar = value.f_icon;
            headerItem.nickName = value.f_name;
            // The circle's description fills the role name slot.
            headerItem.roleName = value.f_desc;
        }
        return headerItem;
    }
    public static CommonHeaderItem fromContact(Contact value) {
        return CommonHeaderFactory.fromContact(value);
    }
    public static CommonHeaderItem fromCommentMsg(CommentMsg value) {
        return CommonHeaderMapper.fromCommentMsg(value);
    }
    public static CommonHeaderItem fromPlayerItem(PlayerItem value, String border) {
        // value must be non-null because its fields are read with no check; the border comes from
        // the caller, not from the player.
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.userId = value.userId;
        headerItem.roleId = value.roleId;
        headerItem.avatar = value.avatar;
        headerItem.border = border;
        headerItem.sex = value.sex;
        return headerItem;
    }

    public static CommonHeaderItem fromJson(JSONObject json) {
        return CommonHeaderItem.createItem(json);
    }

}
