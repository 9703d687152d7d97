package bili;

/**
 * The buttons of the small player layouts: back, share, info (to full screen) and the exit button.
 */
public interface ActionListener {
    ActionListener NO_OP = new ActionListener() {
        @Override
        public void onBack() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onInfo() {
        }

        @Override
        public void onBili() {
        }
    };

    void onBack();

    void onShare();

    void onInfo();

    void onBili();
}
