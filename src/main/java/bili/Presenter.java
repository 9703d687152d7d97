package bili;

/**
 * The buttons of the full-screen player layouts, and the refresh of the play urls that their
 * source and route popups show.
 */
public interface Presenter {
    Presenter DEFAULT = new Presenter() {
        @Override
        public void refreshUrl(NetEndListener listener) {
        }

        @Override
        public void onBackSmall() {
        }

        @Override
        public void onBackLarge() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onBiliClick() {
        }
    };

    void refreshUrl(NetEndListener listener);

    void onBackSmall();

    void onBackLarge();

    void onShare();

    void onBiliClick();
}
