/*
 * Binds or unbinds a channel account for one platform account. When either request succeeds, it
 * sends a FriendAvatarsScene for that account. The caller's callback, set through setCallback, is
 * attached only to that follow-up request, not to the bind or unbind request.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class UserBindHelper {

	private String accountId;

	/**
	 * Attached to bind and unbind requests; only a result with both codes 0 triggers the refresh.
	 */
	private NetEndListener listener = new NetEndListener(){
		@Override
		public void onNetEnd(int errCode, int errorType, String errMsg, JSONObject responseData, Object requestScene) {
			if(errCode == 0 && errorType == 0){
				refreshAccount();
			}
		}
	};

	private NetEndListener callback = null;

	public UserBindHelper(String accountId){
		this.accountId = accountId;
	}

	public void bindAccount(String channelAccountId){
		PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		// Requests go out only when the signed-in user is this helper's account; otherwise the
		// call does nothing.
		if(userInfo != null && TextUtils.equals(userInfo.userId, accountId)){
			LegacyNetScene scene = new AdjustAvatarScene(accountId, channelAccountId);
			if(listener != null){
				scene.setCallback(listener);
			}
			SceneCenter.getInstance().sendInBackground(scene);
		}
	}

	public void unbindAccount(String channelAccountId){
		PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		if(userInfo != null && TextUtils.equals(userInfo.userId, accountId)){
			LegacyNetScene scene = new UnbindAccountScene(accountId, channelAccountId);
			if(listener != null){
				scene.setCallback(listener);
			}
			SceneCenter.getInstance().sendInBackground(scene);
		}
	}

	public void refreshAccount(){
		LegacyNetScene scene = new FriendAvatarsScene(accountId);
		if(callback != null){
			scene.setCallback(callback);
		}
		SceneCenter.getInstance().sendInBackground(scene);
	}

	/**
	 * Takes effect for refresh requests sent after this call.
	 */
	public void setCallback(NetEndListener actionCallback){
		this.callback = actionCallback;
	}
}
