package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadHelperTest {

    @Test
    public void loadsAFileImageIntoTheView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 30));
        view.layout(0, 0, 40, 30);

        ImageLoadHelper.loadWithoutCache("file://" + file.getAbsolutePath(), view);

        Drawable shown = null;
        for (int i = 0; i < 1500 && !(shown instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = view.getDrawable();
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
        }
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void showsTheErrorImageWhenTheLoadFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        view.layout(0, 0, 40, 30);

        ImageLoadHelper.loadWithOptions("file://" + new File(context.getCacheDir(), "missing.png").getAbsolutePath(),
                view, 0, android.R.drawable.ic_delete, 0);

        int shownRes = 0;
        for (int i = 0; i < 1500 && shownRes == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (view.getDrawable() != null) {
                shownRes = shadowOf(view.getDrawable()).getCreatedFromResId();
            }
        }
        assertEquals(android.R.drawable.ic_delete, shownRes);
    }
}
