/*
 * Applies a list of DrawableFilters in the order they were added, each receiving the previous
 * filter's result. Null filters are dropped when added, and an empty chain returns the drawable
 * unchanged.
 */
package bili;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class FilterChain extends DrawableFilter {
  private final ArrayList<DrawableFilter> filters = new ArrayList<>();

  @Override
  public Drawable apply(Drawable drawable) {
    for (DrawableFilter filter : filters) {
      drawable = filter.apply(drawable);
    }
    return drawable;
  }

  public void addFilter(DrawableFilter filter) {
    if (filter != null) {
      filters.add(filter);
    }
  }

  public DrawableFilter getFilter(int index) {
    return filters.get(index);
  }

  public int getFilterCount() {
    return filters.size();
  }
}
