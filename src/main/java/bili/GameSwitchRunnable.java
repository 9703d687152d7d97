/*
 * Finishes a game switch on the handler thread. When both codes are zero it makes the game
 * current, switches the theme and replays the pending scheme URI; otherwise it hides the
 * activity's progress and shows a failure toast.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.TGTToast;

class GameSwitchRunnable implements Runnable {
    final GameSwitchCallback callback;
    final int code;
    final int subCode;

    GameSwitchRunnable(GameSwitchCallback callback, int code, int subCode) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
    }

    @Override
    public void run() {
        if (code == 0 && subCode == 0) {
            AccountMgr.getInstance().setCurrentGame(callback.gameId, true);
            CompatSkinUtils.switchTheme(callback.activity, callback.gameId);
            SchemeHandler.handleAction(callback.activity, callback.uri);
        } else {
            if (callback.activity != null) {
                callback.activity.hideProgress();
            }
            TGTToast.showToast("跳转失败");
        }
    }
}
