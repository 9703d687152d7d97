package bili;

import android.content.Context;

/**
 * Uploads a picture a web page asked the user to choose; the reply's data (the picture's address)
 * goes back to the page.
 */
public class LocalImageUploader extends ImageUploader {

    public LocalImageUploader(Context context, String filePath) {
        super(context, filePath);
    }

    @Override
    public String getUploadUrl() {
        return "/user/uploadpicture";
    }
}
