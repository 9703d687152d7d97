package bili;

/**
 * A pager adapter whose page dots differ from its pages (e.g. a looping pager): how many dots it
 * shows and which dot a page lights.
 */
public interface IndicatorSource {
    int getIndicatorCount();

    int getIndicatorPosition(int position);
}
