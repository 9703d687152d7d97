/*
 * Returns a ModernReader when the platform supports it, otherwise a RejectAllFilter, both built
 * from the same config.
 */
package bili;

public class ReaderFactory{
    public static DataReader create(FilterConfig filterConfig) {
        if (Platform.supportsModernReader()) {
            return new ModernReader(filterConfig);
        }else
            return new RejectAllFilter(filterConfig);
    }
}
