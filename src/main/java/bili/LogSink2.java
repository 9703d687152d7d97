/*
 * Declares a log sink: prioritised tagged logging with a throwable, plain print, a loggability
 * check and flush.
 */
package bili;

public interface LogSink2 {

    public abstract void log(int priority, String tag, String msg, Throwable tr);
    public abstract void print(String tag, String msg);
    public abstract boolean isLoggable(int priority, String tag);
    public abstract void flush();
}
