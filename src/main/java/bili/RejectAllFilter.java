package bili;

public class RejectAllFilter extends BaseFilter {
    public RejectAllFilter(FilterConfig filterConfig) {
        super(filterConfig);
    }

    /**
     * This method never excludes any item.
     */
    @Override
    protected boolean isExcluded(FilterItem item) {
        return false;
    }
}
