/*
 * Consent callback for sharing location in a role friendship chat, created by
 * shareDistanceLocation with the presenter, activity and chat identities. On confirm it either
 * reopens a recent location message or shows progress and asks the presenter for a fresh fix;
 * cancelling does nothing.
 */
package bili;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;

class DistanceShareListener implements ChatDistanceActivity.LocationConsentCallback {
    final BaseChatPresenter presenter;
    final boolean forceRefresh;
    final RoleFriendShip ship;
    final BaseActivity activity;
    final Role role;
    final Contact contact;

    DistanceShareListener(BaseChatPresenter presenter, boolean forceRefresh, RoleFriendShip ship, BaseActivity activity, Role role, Contact contact) {
        this.presenter = presenter;
        this.forceRefresh = forceRefresh;
        this.ship = ship;
        this.activity = activity;
        this.role = role;
        this.contact = contact;
    }

    @Override
    public void onConfirm() {
        // 不强制刷新时，一天内已有的位置消息直接复用
        if (!forceRefresh) {
            // Unless forced, the message from MsgParser.findLastUnreadMessage is reused if it is
            // younger than 86400 seconds, one day, since f_createTime is in seconds.
            MsgInfo info = MsgParser.findLastUnreadMessage(ship);
            if (info != null && System.currentTimeMillis() / 1000L - info.f_createTime < 86400L) {
                ChatDistanceActivity.startFromMessage(activity, info, ship);
                return;
            }
        }
        // DistanceLocationCallback hides this progress on both success and failure.
        activity.showProgress("正在获取位置...");
        presenter.requestLocation(activity, new DistanceLocationCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
