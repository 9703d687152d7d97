package bili;

/**
 * A pager adapter whose pages show an icon (or badge) in the tab strip or the dot indicator: the
 * drawable resource for a page, 0 for none.
 */
public interface TabIconProvider {
    int getIconRes(int position);
}
