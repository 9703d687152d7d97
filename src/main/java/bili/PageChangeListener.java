/*
 * Base selector whose subclasses are told, by position, which page was selected.
 */
package bili;

public abstract class PageChangeListener extends BaseSelector {

    public abstract void onPageSelected(int position);
}
