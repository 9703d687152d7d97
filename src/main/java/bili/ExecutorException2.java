/*
 * Unchecked wrapper with a fixed message for an exception raised by an executor.
 */
package bili;

public class ExecutorException2 extends RuntimeException {
    public ExecutorException2(Exception cause) {
        super("An exception was thrown by an Executor", cause);
    }
}
