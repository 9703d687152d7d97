/*
 * Immutable value object holding a maximum attempt count, a hedging delay in nanoseconds and a set
 * of non-fatal status codes. equals, hashCode and toString all cover the same three fields, so
 * equal policies hash alike. Provider lets callers hand out a policy on demand.
 */
package bili;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public final class RetryPolicy {
    /**
     * Default policy: one attempt, no hedging delay and no non-fatal codes.
     */
    public static final RetryPolicy DEFAULT = new RetryPolicy(1, 0L, Collections.<ErrorInfo.ListenerKey>emptySet());
    public final int maxAttempts;
    public final long hedgingDelayNanos;
    public final Set<ErrorInfo.ListenerKey> nonFatalStatusCodes;

    public RetryPolicy(int maxAttempts, long hedgingDelayNanos,
                       Set<ErrorInfo.ListenerKey> nonFatalStatusCodes) {
        this.maxAttempts = maxAttempts;
        this.hedgingDelayNanos = hedgingDelayNanos;
        this.nonFatalStatusCodes = y5.a(nonFatalStatusCodes);

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact RetryPolicy class, then compares the attempt count and delay before
        // the set.
        if(other!= null&&RetryPolicy.class == other.getClass()){
            final RetryPolicy that = (RetryPolicy)other;
            return this.maxAttempts == that.maxAttempts
                    &&  this.hedgingDelayNanos == that.hedgingDelayNanos
                    &&  BiliUtils.objectsEqual(this.nonFatalStatusCodes, that.nonFatalStatusCodes);
        }
        return  false;
    }

    @Override
    public int hashCode() {
        // The int and long are boxed into the array, so the hash matches the fields equals
        // compares.
        return Arrays.hashCode(new Object[]{maxAttempts,hedgingDelayNanos,nonFatalStatusCodes});
    }

    @Override
    public String toString() {
        return new ToStringHelper(RetryPolicy.class.getSimpleName())
                .add("maxAttempts", String.valueOf(maxAttempts))
                .add("hedgingDelayNanos", String.valueOf(hedgingDelayNanos))
                .add("nonFatalStatusCodes", nonFatalStatusCodes)
                .toString();
    }

    public interface Provider {
        RetryPolicy get();
    }
}
