/*
 * Connects string method names to app screens and helpers through MethodRouter. Each registration
 * pairs a name with an anonymous ResultRequester that forwards the caller's parameter map,
 * unchanged, to one static launcher or helper. The third argument is null in every registration.
 * Results are only returned and are never sent through the callback argument.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.role.WxAccountAlertActivity;
import com.tencent.gamehelper.ui.share.ImageShareActivity;

import java.util.Map;

public final class NativeBridgeRegistry {
	// Registers the routed methods and their handlers.
	public static void registerBridges(final Context context) {

		// bind role - wechat
		MethodRouter.register("launchRoleActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				WxAccountAlertActivity.launch(param);
				// Launch handlers return null because their result type is Void; only the
				// isBindRole handlers produce a value.
				return null;
			}
		}, null);
		MethodRouter.register("isBindRole", new ResultRequester() {
			@Override
			public Boolean request(Map param, RouterCallback callback2) {
				// The activity's answer is passed through SchemaUtils.isTrue, so the router
				// receives a Boolean and not the raw value.
				return SchemaUtils.isTrue(WxAccountAlertActivity.isBindRole(param));
			}
		}, null);
		MethodRouter.register("launchRoleActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				RoleBindAlertActivity.launch(param);
				return null;
			}
		}, null);
		MethodRouter.register("isBindRole", new ResultRequester() {
			@Override
			public Boolean request(Map param, RouterCallback callback2) {
				return SchemaUtils.isTrue(RoleBindAlertActivity.isBindRole(param));
			}
		}, null);
		MethodRouter.register("startHomePageActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				HomePageActivity.launchFromParams(param);
				return null;
			}
		}, null);
		MethodRouter.register("startRoleAttrActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				// This name opens the same home page class through its vest-role entry point
				// instead of the plain one.
				HomePageActivity.launchVestRoleFromParams(param);
				return null;
			}
		}, null);
		MethodRouter.register("startRemarkActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				RemarkActivity.launchFromMap(param);
				return null;
			}
		}, null);
		//bind手机号码
		MethodRouter.register("method_launch_for_bind", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				BindTelActivity.startBindTelFromParams(param);
				return null;
			}
		}, null);
		MethodRouter.register("launchImageShareActivity", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				ImageShareActivity.launch(param);
				return null;
			}
		}, null);
		MethodRouter.register("tgtutils_openurl", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				// The two tgtutils names both route to Navigator, one to open a URL and one to
				// refresh tickets, and each is given the whole map.
				Navigator.openUrl(param);
				return null;
			}
		}, null);
		MethodRouter.register("tgtutils_refres_tickets", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				Navigator.refreshTickets(param);
				return null;
			}
		}, null);
		//refreshContact
		MethodRouter.register("updateUserInfo", new ResultRequester() {
			@Override
			public Void request(Map param, RouterCallback callback2) {
				UserInfoScene.refreshContact(param);
				return null;
			}
		}, null);
	}
}
