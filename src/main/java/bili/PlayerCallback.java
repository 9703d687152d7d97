/*
 * Player event callback with seven notifications: start, pause, error, completion, info, warning
 * and prepared. Two no-op forms are provided so callers need not handle every event.
 */
package bili;

public interface PlayerCallback {
    /**
     * Shared instance whose methods all do nothing; it can be passed where a callback is required
     * but no events matter.
     */
    PlayerCallback EMPTY = new PlayerCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onInfo(String info) {
        }

        @Override
        public void onWarning(String warning) {
        }

        @Override
        public void onPrepared() {
        }
    };

    void onStart();

    void onPause();

    void onError(int code, String message);

    void onComplete();

    void onInfo(String info);

    void onWarning(String warning);

    void onPrepared();

    /**
     * Non-final class with empty bodies, so a subclass overrides only the events it needs instead
     * of implementing all seven.
     */
    class Adapter implements PlayerCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onInfo(String info) {
        }

        @Override
        public void onWarning(String warning) {
        }

        @Override
        public void onPrepared() {
        }
    }
}
