// Stand-in for the native JPEG codec that the image clipper calls (package ni), which is not
// available here: it writes and reads JPEG files through Android's own Bitmap codec.
package ni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class Jpeg {

    /** Writes bitmap to path as JPEG of the given quality (0 to 100); false when it fails. */
    public static boolean compress(Bitmap bitmap, int quality, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
