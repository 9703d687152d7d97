/*
 * Base for adapters that expose MediaItem objects by position. Subclasses supply the count, the
 * lookup, the index and a per-item anchor config, and selection listeners are kept in a public
 * list.
 */
package bili;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapterBase extends ContextComponent<Context> {
  public interface SelectionListener {
    void onCheckedChanged(boolean isChecked);
  }
  public final List<SelectionListener> listeners = new ArrayList<>();

  public abstract int getItemCount();

  public abstract MediaItem getItem(int index);

  public abstract MediaItem.MediaConfig getItemAnchor(MediaItem item, int itemPosition);

  public abstract int indexOfItem(MediaItem item);
}
