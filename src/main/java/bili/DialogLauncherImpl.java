/*
 * Starts an avatar upload once an image is cropped: it builds an AddRoleAvatarRequest for the
 * image and this launcher's user id, and hands the crop type to a DialogCallback that handles the
 * result.
 */
package bili;

import android.content.Context;

class DialogLauncherImpl implements DialogLauncher {
    final Context context;

    final String userId;

    final HomePagePresenter presenter;

    DialogLauncherImpl(HomePagePresenter presenter, Context context, String userId) {
        this.presenter = presenter;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void onImageCropped(int type, String img) {
        ImageUploader headImgHelper = new AddRoleAvatarRequest(context, img, userId);
        headImgHelper.setListener(new DialogCallback(this, type));
        headImgHelper.upload();
    }
}
