package bili;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface for logging.
 */
public interface LogSink
{
    /**
     * Checks whether logger implementation allows logging for provided tag (and log level).
     *
     * @return true if logging with provided tag and severity allowed, false otherwise
     */
    boolean isLoggable(int level, @Nullable String tag);

    /**
     * Callers can check isLoggable first to avoid building messages that would be dropped.
     */
    void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

}
