package bili;

/**
 * A pager adapter that ImagePageIndicator can draw: for each page a dot icon, by url (which wins
 * when not empty) or else by drawable resource, and the page's data for the indicator's item
 * binder.
 */
public interface ImageIndicatorAdapter {
    int getCount();

    String getIconUrl(int position);

    int getIconRes(int position);

    Object getItemData(int position);
}
