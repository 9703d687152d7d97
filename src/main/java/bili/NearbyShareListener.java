/*
 * Consent callback for location sharing in chats keyed by app contacts and roles, created by
 * shareDistance with both sides' identities, the activity and the scene type. On confirm it looks
 * for the most recent location message between the two sides. If that message is under a day old,
 * it reopens it, passing the four identities as an Object array. Otherwise it shows progress and
 * requests a fix, which is delivered to NearbyLocationCallback.
 */
package bili;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;

class NearbyShareListener implements ChatDistanceActivity.LocationConsentCallback {
    final BaseChatPresenter presenter;
    final boolean forceRefresh;
    final AppContact appContact;
    final Role role;
    final AppContact peerContact;
    final Contact groupContact;
    final BaseActivity activity;
    final int sceneType;

    /**
     * contact is kept as appContact, contact1 as peerContact and contact2 as groupContact.
     * shareDistance passes the own app contact, the other app contact and the current contact, in
     * that order.
     */
    NearbyShareListener(BaseChatPresenter presenter, boolean forceRefresh, AppContact contact, Role role, AppContact contact1, Contact contact2, BaseActivity activity, int sceneType) {
        this.presenter = presenter;
        this.forceRefresh = forceRefresh;
        this.appContact = contact;
        this.role = role;
        this.peerContact = contact1;
        this.groupContact = contact2;
        this.activity = activity;
        this.sceneType = sceneType;
    }

    @Override
    public void onConfirm() {
        // 不强制刷新时，一天内已有的位置消息直接复用
        if (!forceRefresh) {
            MsgInfo info = MsgParser.findLastUnreadMessageBetween(this.appContact, this.role, this.peerContact, this.groupContact);
            if (info != null && System.currentTimeMillis() / 1000L - info.f_createTime < 86400L) {
                ChatDistanceActivity.startFromMessage(this.activity, info, new Object[]{this.appContact, this.role, this.peerContact, this.groupContact});
                return;
            }
        }
        this.activity.showProgress("正在获取位置...");
        this.presenter.requestLocation(this.activity, new NearbyLocationCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
