package bili;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Reports either the loaded bitmaps or the single URL that failed.
 */
public interface ImageLoadCallback {

    /**
     * 成功回调
     *
     * @param bitmaps 图片对象
     */
    void onSuccess(List<Bitmap> bitmaps);

    /**
     * 失败回调
     *
     * @param failUrl 失败链接
     */
    void onFailure(String failUrl);

}
