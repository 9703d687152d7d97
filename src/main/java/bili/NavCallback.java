package bili;

/**
 * Told which section (page type) of a single moment the user picked in its navigation bar.
 */
public interface NavCallback {
    void onNavSelected(int type);
}
