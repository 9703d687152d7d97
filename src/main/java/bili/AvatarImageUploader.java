package bili;

import android.content.Context;

/**
 * Uploads a new avatar picture for the signed-in user; the user's avatars are then read again
 * through "/user/avatars".
 */
public class AvatarImageUploader extends ImageUploader {

    public AvatarImageUploader(Context context, String filePath) {
        super(context, filePath);
    }

    @Override
    public String getUploadUrl() {
        return "/user/addavatar";
    }
}
