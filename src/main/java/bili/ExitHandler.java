package bili;

/**
 * Told when the user leaves the small muted player through its exit button. NO_OP is the
 * layout's handler until one is set.
 */
public interface ExitHandler {
    ExitHandler NO_OP = new ExitHandler() {
        @Override
        public void exit() {
        }
    };

    void exit();
}
