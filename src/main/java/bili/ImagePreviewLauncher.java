/*
 * Opens the image preview screen. It builds a route URI through FlutterHost, carrying the start
 * index and display flags, and passes the image list separately in a Bundle to Router.open.
 */
package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImagePreviewLauncher {
    /**
     * 跳转图片预览
     */
    public static void launch(Context context, int position, boolean isDelete, ArrayList<ImgUri> imgList) {
        // Same as the full variant with the bottom function bar left visible.
        launchWithOptions(context, position, isDelete, false, imgList);
    }

    /**
     * 跳转图片预览 可设定是否隐藏底部功能栏
     */
    public static void launchWithOptions(Context context, int position, boolean isDelete, boolean hideBottomFunctionLayout, ArrayList<ImgUri> imgList) {
        RouteUriBuilder builder = new FlutterHost(context);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // The route authority depends on the current game. Game id 20001 gets "headpage_ex", while
        // any other game, or no current game at all, gets "headpage".
        if (gameItem != null && gameItem.f_gameId == 20001) {
            builder.setAuthority("headpage_ex");
        } else {
            builder.setAuthority("headpage");
        }
        // isDelete maps onto PREVIEW_WITHOUT_SAVE_FUNCTION, so passing true opens the preview
        // without the save function. HONOR_IMG is always false and the preview type is always 2 on
        // this path.
        Uri uri = builder
                .appendInt("IMG_PREVIEW_INDEX", position)
                .appendBoolean("PREVIEW_WITHOUT_SAVE_FUNCTION", isDelete)
                .appendBoolean("HIDE_BOTTOM_FUNCTION_LAYOUT", hideBottomFunctionLayout)
                .appendBoolean("HONOR_IMG", false)
                .appendInt("IMG_PREVIEW_TYPE", 2)
                .build();

        Bundle bundle = new Bundle();
        // The image list goes in the Bundle rather than the URI. ArrayList is Serializable, so it
        // can be stored under this key as it is.
        bundle.putSerializable("IMG_PREVIEW_DATA", imgList);
        Router.open(context, uri, bundle);
    }
}
