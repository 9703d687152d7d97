package bili;

/**
 * What an ExposureLayout tells about its view: onShow and onHide on each change of its being on
 * screen, onExposure when the view counts as seen (see ExposureLayout.setExposureMode). A user
 * overrides the calls it needs.
 */
public abstract class ExposureListener {
    public void onExposure() {
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
