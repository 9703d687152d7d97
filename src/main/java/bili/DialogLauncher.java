package bili;

/**
 * Told of the picture the user picked and cropped (for an avatar or a role's head image), with the
 * request code that says whether it came from the album or the camera.
 */
public interface DialogLauncher {
    void onImageCropped(int requestCode, String path);
}
