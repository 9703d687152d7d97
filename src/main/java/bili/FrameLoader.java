/*
 * Runnable started by showFrame that decodes, on its own thread, the frame after
 * owner.currentIndex. If the timer already set that frame's loaded flag, it posts a FrameShowTask
 * to the main thread; otherwise it sets the flag itself so the timer shows the frame.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

class FrameLoader implements Runnable {
    final FrameAnimator owner;
    final List frames;
    final ImageView view;

    FrameLoader(FrameAnimator owner, List frames, ImageView view) {
        this.owner = owner;
        this.frames = frames;
        this.view = view;
    }

    @Override
    public void run() {
        FrameAnimator.Frame frame = (FrameAnimator.Frame) frames.get(owner.currentIndex + 1);
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), frame.resourceId);
        frame.drawable = new BitmapDrawable(bitmap);
        if (frame.loaded) {
            new Handler(Looper.getMainLooper()).post(new FrameShowTask(this));
        } else
            frame.loaded = true;
    }
}
