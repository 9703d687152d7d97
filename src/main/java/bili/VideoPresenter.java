package bili;

/**
 * The buttons of the info player layouts, and the refresh of the play urls that their popups
 * show.
 */
public interface VideoPresenter {
    VideoPresenter DEFAULT = new VideoPresenter() {
        @Override
        public void refreshUrl(NetEndListener listener) {
        }

        @Override
        public void backToSmall() {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void share() {
        }

        @Override
        public void fullScreen() {
        }
    };

    void refreshUrl(NetEndListener listener);

    void backToSmall();

    void onBack();

    void share();

    void fullScreen();
}
