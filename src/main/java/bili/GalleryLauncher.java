package bili;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.ui.personhomepage.AlbumDetailActivity;

/**
 * Opens the album viewer at one photo of a moment. The moments it pages through are the ones put
 * in GalleryFragment.DataHolder before.
 */
public class GalleryLauncher {

    public static void open(Context context, long feedId, int index) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
