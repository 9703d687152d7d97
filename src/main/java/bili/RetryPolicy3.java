/*
 * Exponential backoff settings: a delay that doubles per attempt up to a cap, and a limit on the
 * number of attempts.
 */
package bili;

public class RetryPolicy3 {
    public static RetryPolicy3 DEFAULT = new RetryPolicy3(1000, 2000, 3);
    public static RetryPolicy3 NONE = new RetryPolicy3(0, 0, 0);

    private final int baseDelay;
    private final int maxDelay;
    private final int maxAttempts;
    private RetryPolicy2 strategy = RetryPolicy2.DEFAULT;

    public RetryPolicy3(int baseDelay, int maxDelay, int maxAttempts) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
        this.maxAttempts = maxAttempts;
    }

    public int computeDelay(int attempt) {
        // DEFAULT gives 1000 for attempt 1, 2000 for attempt 2, and 4000 capped to 2000 for
        // attempt 3; attempt 0 casts 0.5 to 0, giving no delay.
        int delay = baseDelay * (int) Math.pow(2, attempt - 1);
        return Math.min(delay, maxDelay);
    }

    public boolean shouldRetry(int attempt, long totalElapsedTime) {
        // Elapsed time is ignored; NONE, with zero attempts allowed, refuses every non-negative
        // attempt.
        return attempt < maxAttempts;
    }

    public RetryPolicy2 getStrategy() {
        return strategy;
    }

    public void setStrategy(RetryPolicy2 strategy) {
        this.strategy = strategy;
    }
}
