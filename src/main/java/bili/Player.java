/*
 * Contract for pausing, playing, releasing and resuming playback. EMPTY implements every method as
 * a no-op, for callers that need a non-null Player.
 */
package bili;

public interface Player {

    void pause();

    void play(String authority, int id);

    void release();

    void resume();

    Player EMPTY = new Player() {
        @Override
        public void pause() {

        }

        @Override
        public void play(String authority, int id) {

        }

        @Override
        public void release() {

        }

        @Override
        public void resume() {

        }
    };
}
