package bili;

/**
 * A pager adapter that repeats its pages (for looping); getRealCount is the number of distinct
 * pages, which the indicators show instead of getCount, and getRealPosition the distinct page
 * that a pager position shows.
 */
public interface RealCountAdapter {
    int getRealCount();

    int getRealPosition(int position);
}
