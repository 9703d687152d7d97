package bili;

/**
 * What a player does for the buttons of whichever layout it shows: one listener serves the small,
 * full and info layouts, each of which names the same actions in its own words.
 */
public interface LayoutActionListener extends Presenter, VideoPresenter, ActionListener {

    void onEnterFullScreen();

    void onExitFullScreen();

    void onFinish();

    void fetchPlayUrls(NetEndListener listener);

    @Override
    void onShare();

    @Override
    void onBack();

    @Override
    default void refreshUrl(NetEndListener listener) {
        fetchPlayUrls(listener);
    }

    @Override
    default void onBackSmall() {
        onExitFullScreen();
    }

    @Override
    default void backToSmall() {
        onExitFullScreen();
    }

    @Override
    default void onBackLarge() {
        onBack();
    }

    @Override
    default void share() {
        onShare();
    }

    @Override
    default void fullScreen() {
        onEnterFullScreen();
    }

    @Override
    default void onInfo() {
        onEnterFullScreen();
    }

    @Override
    default void onBili() {
        onFinish();
    }

    @Override
    default void onBiliClick() {
        onFinish();
    }
}
