/*
 * Opens the information detail screen through a FlutterHost route. Type, comment target id, amount
 * and title are put into the URI built for the infodetail path, and the bean travels separately as
 * a Serializable in the Bundle given to Router.open.
 */
package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gamehelper.model.InformationBean;

public class InformationNavigator {

    public static void startDetailActivity(Context context, InformationBean infoItemBean, long type, String companyId, int entityid, final String mTitle) {
        FlutterHost flutterHost = new FlutterHost(context);
        // companyId goes under the comment-target key and entityid under the comment-amount key.
        Uri uri = flutterHost.path("infodetail")
                .putLong("information_detail_type", type)
                .putString("information_comment_target_id", companyId)
                .putInt("information_comment_amount", entityid)
                .putString("information_detail_title", mTitle)
                .build();

        Bundle bundle = new Bundle();
        bundle.putSerializable("information_detail_bean", infoItemBean);
        Router.open(context, uri, bundle);
    }

}
