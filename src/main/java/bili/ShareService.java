/*
 * Exposes a share dialog through a service registry. initialize registers this object under
 * service_share_show_dialog. A call to that key passes in a parameter map, from which
 * ServiceShowShareDialog reads the activity, share types, title, content, target URL, images and
 * extra bundle, then shows the dialog.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;

import java.util.ArrayList;
import java.util.Map;

public class ShareService implements ServiceInitializer, ServiceProvider {
    @ServiceBinding(service_key = "service_share_show_dialog")
    public void ServiceShowShareDialog(Map<String, Object> params, ServiceCallback callback) {
        // Each value is cast to a fixed type, so a wrong type throws ClassCastException and an
        // absent key arrives as null.
        Activity context = (Activity) params.get("key_activity");
        int[] shareTypes = (int[]) params.get("key_share_types");
        String title = (String) params.get("key_title");
        String content = (String) params.get("key_content");
        String targetUrl = (String) params.get("key_target_url");
        ArrayList<String> imgs = (ArrayList<String>) params.get("key_imgs");
        Bundle extral = (Bundle) params.get("key_extral");
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setWebShareParams(shareTypes, title, content, targetUrl, imgs, extral);
        shareDialog.show();
    }

    @Override
    public void initialize(Context context, ServiceCenter controller) {
        controller.registerService("service_share_show_dialog", this);
    }
}
