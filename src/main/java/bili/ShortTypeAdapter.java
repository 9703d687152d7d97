/*
 * Maps Short fields to an SQLite INTEGER column: both conversions return the value unchanged, and
 * reads take it from the cursor with getShort at the given index.
 */
package bili;

import android.database.Cursor;

public class ShortTypeAdapter implements ColumnConverter<Short, Short> {
    @Override
    public Short fromColumnValue(Short value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public Short toColumnValue(Short value) {
        return value;
    }

    @Override
    public Short readColumn(Cursor cursor, int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
