/*
 * Combines several model interfaces and adds an enabled flag and an item list.
 */
package bili;

import java.util.List;

public interface SelectableItemList extends ItemModel, ModelSource, StateModel, SelfComparable<SelectableItemList> {
  boolean isEnabled();

  List<ListItem> getItems();
}
