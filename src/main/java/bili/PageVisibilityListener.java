package bili;

/**
 * A page of the main screen's tabs: MainActivity asks the page on top whether it takes the back
 * key, and pages ask whether they are on screen before refreshing.
 */
public interface PageVisibilityListener {
    boolean onBackPressed();

    boolean isPageShown();
}
