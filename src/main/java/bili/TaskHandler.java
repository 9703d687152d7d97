package bili;

/** Told once whether a task (or a chain of tasks) succeeded. */
public interface TaskHandler {
    void onResult(boolean success);
}
