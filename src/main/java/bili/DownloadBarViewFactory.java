package bili;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.flutter.download_bar.DownloadBar;

/**
 * The native download bar that Flutter pages show ("platform_view_download_bar").
 */
public class DownloadBarViewFactory implements FlutterFragmentFactory.ViewFactory {
    @Override
    public View create(Context context, int viewId, Object args) {
        return new DownloadBar(context);
    }
}
