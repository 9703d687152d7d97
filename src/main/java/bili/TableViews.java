/*
 * Static, raw-typed pass-throughs to a Guava RowSortedTable's sorted row key set and row map
 * views.
 */
package bili;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public final class TableViews<R, C, V> {
    public static Set rowKeySet(RowSortedTable table) {
        return table.rowKeySet();
    }
    
    public static Map rowMap(RowSortedTable table) {
        return table.rowMap();
    }
}
