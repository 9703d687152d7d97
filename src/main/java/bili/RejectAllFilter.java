/*
 * Subclasses BaseFilter with an exclusion test that reports every item as excluded.
 */
package bili;

public class RejectAllFilter extends BaseFilter {
    public RejectAllFilter(FilterConfig filterConfig) {
        super(filterConfig);
    }

    /**
     * This method excludes every item.
     */
    @Override
    protected boolean isExcluded(FilterItem item) {
        return true;
    }
}
