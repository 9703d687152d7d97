// Stand-in for Flutter's DrawableSplashScreen (io.flutter.embedding.android), which no registry
// here serves; the app uses only its view: an ImageView that shows the splash drawable.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableSplashScreen {
    private DrawableSplashScreen() {
    }

    public static class DrawableSplashScreenView extends ImageView {
        public DrawableSplashScreenView(Context context) {
            super(context);
        }

        public void setSplashDrawable(Drawable drawable, ImageView.ScaleType scaleType) {
            setScaleType(scaleType);
            setImageDrawable(drawable);
        }
    }
}
