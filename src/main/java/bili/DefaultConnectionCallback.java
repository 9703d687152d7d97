package bili;

import com.tencent.gamehelper.view.TGTToast;

/**
 * The share callback for callers that give none: a toast tells the user whether the share went
 * through; a cancel says nothing.
 */
public class DefaultConnectionCallback implements ConnectionCallback {

    @Override
    public void onDisconnected() {
        TGTToast.showToast("分享成功");
    }

    @Override
    public void onMessage(String text) {
        TGTToast.showToast("分享失败");
    }

    @Override
    public void onConnected() {
    }
}
