/*
 * Plays a frame animation in an ImageView, decoding only the frames it needs instead of the whole
 * sequence at once. loadFrames parses the XML resource on a worker thread and builds one Frame per
 * item tag, and postFrame moves to the main thread to show frame 0. Each showFrame call frees the
 * previous frame's bitmap, arms a timer for the current frame's duration and starts a FrameLoader
 * thread that decodes the next frame. The timer and the loader share the next frame's loaded flag
 * and currentIndex: whichever finishes second shows the next frame.
 */
package bili;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimator {
    /**
     * Index of the frame on screen. FrameLoader reads currentIndex + 1 to pick what to decode, so
     * it is set in showFrame before the loader thread starts.
     */
    int currentIndex;

    public void start(final int resId, final ImageView view) {
        // Clears the stop flag before parsing, so a new start is not cancelled at its first frame.
        this.running = false;
        this.loadFrames(resId, view);
    }

    // when true, the animation stops at the next frame
    private boolean running = false;

    /**
     * Read at the last frame: it is decremented when positive, and the sequence restarts while it
     * stays above 0 or equals -1. For example, 2 plays the sequence twice (2→1 restarts, 1→0
     * stops), and 0 ends on the last frame.
     */
    private int repeatCount = 0;

    /**
     * Playback starts on the main thread, because loadFrames calls this from its worker thread and
     * showFrame touches the ImageView.
     */
    private void postFrame(final List<Frame> frames, final ImageView view) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        showFrame(frames, view, 0);
                    }
                });
    }

    final void showFrame(final List<Frame> frames, final ImageView view, int index) {
        // Stop path: returns without arming a timer or a loader, which ends the chain of frames.
        if (running) {
            view.clearAnimation();
            System.gc();
            return;
        }
        this.currentIndex = index;
        final Frame frame = frames.get(currentIndex);
        // Frame 0 is decoded here on the main thread because nothing preloads it; frames after it
        // were decoded by FrameLoader before this call.
        if (currentIndex == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), frame.resourceId);
            frame.drawable = new BitmapDrawable(bitmap);
        } else {
            // Frees the previous frame's bitmap and clears its loaded flag, so the handshake
            // starts fresh when a later loop reaches that frame again.
            final Frame oldFrame = frames.get(currentIndex - 1);
            ((BitmapDrawable) oldFrame.drawable).getBitmap().recycle();
            oldFrame.drawable = null;
            oldFrame.loaded = false;
        }

        view.setImageDrawable(frame.drawable);

        // Timer half of the handshake on the next frame's loaded flag. If decoding takes 150 ms
        // and the duration is 100 ms, the timer fires first and only sets the flag; the loader
        // then sees it set and posts FrameShowTask.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops a stale timer if the view now shows another drawable, such as one set by a
                // later start call.
                if (view.getDrawable() != frame.drawable) {
                    return;
                }
                //显示下一帧
                if (currentIndex + 1 < frames.size()) {
                    Frame nextFrame = frames.get(currentIndex + 1);
                    if (nextFrame.loaded) {
                        showFrame(frames, view, currentIndex + 1);
                    } else {
                        nextFrame.loaded = true;
                    }
                } else {
                    //循环次数控制
                    if (repeatCount > 0)
                        repeatCount--;
                    if (repeatCount > 0 || repeatCount == -1) {
                        //currentIndex从0开始设置
                        frame.loaded = false;
                        currentIndex = -1;
                        showFrame(frames, view, currentIndex + 1);
                    }
                }
            }
        }, frame.duration);

        //加载下一帧
        if ((currentIndex + 1) < frames.size()) {
            Thread loadThread = new Thread(new FrameLoader(this, frames, view));
            loadThread.start();
        }
    }


    /**
     * Frames come out in document order; each START_TAG goes to parseFrame, and only item tags
     * produce a frame. showFrame needs at least one frame.
     */
    private void loadFrames(final int resId, final ImageView view) {
        final Context context = view.getContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Frame> frames = new ArrayList<>();
                XmlResourceParser xml = context.getResources().getXml(resId);
                try {
                    int event = xml.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                Frame frame = parseFrame(xml, context);
                                if (frame != null)
                                    frames.add(frame);
                                break;
                        }
                        event = xml.next();
                    }
                    // Reached only when the whole document parses; an IO or parser exception is
                    // printed and playback never starts.
                    xml.close();
                    //加载第一帧
                    postFrame(frames, view);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    xml.close();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds a Frame from an item tag's drawable and duration attributes; any other tag, or a null
     * parser or context, gives null.
     */
    private Frame parseFrame(XmlResourceParser xml, Context context) throws IOException {
        if (xml == null || context == null)
            return null;

        if (xml.getName().equals("item")) {
            Frame frame = new Frame();
            int count = xml.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String name = xml.getAttributeName(i);
                if (name.equals("drawable")) {
                    // The value's first character is dropped and the rest is parsed as an integer
                    // resource id, as in "@" followed by a decimal id; a non-numeric remainder
                    // throws NumberFormatException.
                    frame.resourceId = Integer.valueOf(xml.getAttributeValue(i).substring(1));
                } else if (name.equals("duration")) {
                    // A duration that is not an integer falls back to 1000 ms; with no duration
                    // attribute at all the field stays 0 and the timer fires at once.
                    frame.duration = xml.getAttributeIntValue(i, 1000);
                }
            }
            return frame;
        }
        return null;
    }

    /**
     * Per-frame state touched by both the main thread and the loader threads: drawable holds the
     * decoded bitmap only while it is needed, and loaded is the handshake flag.
     */
    public static class Frame {
        Drawable drawable;
        int resourceId;
        int duration;
        boolean loaded = false;
    }
}
