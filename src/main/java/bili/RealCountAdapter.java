package bili;

/**
 * A pager adapter that repeats its pages (for looping); getRealCount is the number of distinct
 * pages, which the indicators show instead of getCount.
 */
public interface RealCountAdapter {
    int getRealCount();
}
