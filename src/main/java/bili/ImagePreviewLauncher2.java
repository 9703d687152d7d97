/*
 * Opens the image preview screen through a route URI, with preview options as query values and the
 * images in a Bundle. launch and launchWithUrls both end in launchWithOptions; launch passes false
 * for hideBottomFunctionLayout, and launchWithUrls first wraps plain URLs as ImgUri items.
 */
package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewLauncher2 {
    public static void launch(Context ct, int index, boolean withoutSaveFunction, ArrayList<ImgUri> imgBeans) {
        launchWithOptions(ct, index, withoutSaveFunction, false, imgBeans);
    }

    public static void launchWithOptions(Context ct, int index, boolean withoutSaveFunction, boolean hideBottomFunctionLayout, ArrayList<ImgUri> imgBeans) {
        RouteUriBuilder routerBuilder = new FlutterHost(ct);
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();

        // Game id 20001 routes to "headpage_ex"; any other game, or no current game, routes to
        // "headpage".
        if(currentGame != null && currentGame.f_gameId == 20001) {
            routerBuilder.setAuthority("headpage_ex");
        } else {
            routerBuilder.setAuthority("headpage");
        }
        // HONOR_IMG is always false and IMG_PREVIEW_TYPE always 2 from this launcher.
        Uri uri = (((routerBuilder).appendInt("IMG_PREVIEW_INDEX", index).appendBoolean("PREVIEW_WITHOUT_SAVE_FUNCTION", withoutSaveFunction)
                .appendBoolean("HIDE_BOTTOM_FUNCTION_LAYOUT", hideBottomFunctionLayout).appendBoolean("HONOR_IMG", false)).appendInt("IMG_PREVIEW_TYPE", 2)).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMG_PREVIEW_DATA", imgBeans);
        Router.open(ct, uri, bundle);
    }

    public static void launchWithUrls(Context context, int index, boolean withoutSaveFunction, List<String> listUrl) {
        ArrayList<ImgUri> imgBeanList = new ArrayList<>();
        for (int i = 0; i < listUrl.size(); i++) {
            // Each item's id is its list position: URLs [a, b] become ids "0" and "1".
            ImgUri imgBean = new ImgUri(String.valueOf(i), listUrl.get(i));
            imgBeanList.add(imgBean);
        }
        launch(context, index, withoutSaveFunction, imgBeanList);
    }
}
