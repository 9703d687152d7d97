package bili;

import java.util.logging.Logger;

/** Global context key for the current trace span. */
public final class TraceSpanKeys {
    @Deprecated
    public static final ScopedContext.ContextKey<TraceSpan> SPAN_KEY;

    static {
        Logger logger = ScopedContext.LOGGER;
        // All lookups share this single key, named "opencensus-trace-span-key".
        SPAN_KEY = new ScopedContext.ContextKey<>("opencensus-trace-span-key", null);
    }
}
