/*
 * Defines LOG_NONE as zero, assigned in the static initializer.
 */
package bili;

import java.util.logging.Logger;

public final class LogConstants {
    public static final int LOG_NONE;

    static {
        LOG_NONE = 0;
        Logger.getLogger(LogConstants.class.getName());
    }
}
