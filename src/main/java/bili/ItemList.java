/*
 * A raw List that can also return its items through getItems().
 */
package bili;

import java.util.List;

public interface ItemList extends List {
    List<?> getItems();
}
