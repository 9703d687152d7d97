package bili;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Follows a bitmap loaded for a view (the view may be null): the bitmap when it is loaded, or the
 * failure.
 */
public abstract class BitmapLoadListener {

    private final View view;

    public BitmapLoadListener(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
    }

    public void onLoadingFailed(String uri, View view, Exception e) {
    }
}
