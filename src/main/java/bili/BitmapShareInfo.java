package bili;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What the share panel hands to a share target when the images to share are bitmaps in memory.
 */
public class BitmapShareInfo extends PushMessage {
    public ArrayList<Bitmap> bitmaps;

    public BitmapShareInfo(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
}
