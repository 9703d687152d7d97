// Stand-in for the Monet video post-processing SDK, which cannot be had here: the receiver of the
// library's log lines that a host may set (MonetLogger.setDelegate).
package bili;

public interface LogDelegate {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
}
