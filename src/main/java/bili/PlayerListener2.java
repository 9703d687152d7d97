/*
 * Gives each player and push callback an empty default body, so a subclass overrides only the
 * events it handles. compare returns 0 unless it is overridden.
 */
package bili;

import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus;

public abstract class PlayerListener2 {
    public int compare(VideoFrame videoFrame, VideoFrame frame) {
        return 0;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStateChanged(int i) {
    }

    public void onPushStatus(V2TXLivePushStatus v2TXLivePushStatus, String str, Bundle bundle) {
    }

    public void onInfo(StreamInfo info) {
    }

    public void onWarning(int i, String str, Bundle bundle) {
    }
}
