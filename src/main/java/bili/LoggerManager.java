/*
 * Stores one Marker6 logger statically. setLogger forwards to LoggerHolder, which ignores null so
 * any earlier logger stays in place.
 */
package bili;

public class LoggerManager {

    public static void setLogger(Marker6 logger) {
        LoggerHolder.setLogger(logger);
    }

    public static class LoggerHolder {
        private static Marker6 logger;

        public static void setLogger(Marker6 loggerImpl) {
            if (loggerImpl != null) {
                logger = loggerImpl;
            }
        }
    }
}
