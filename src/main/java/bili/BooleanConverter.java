package bili;

import android.database.Cursor;

/**
 * Stores a boolean as INTEGER 1 or 0; any value other than 0 reads back as true.
 */
public class BooleanConverter implements ColumnConverter<Boolean, Integer> {

    @Override
    public Boolean fromColumnValue(Integer value, ClassLoader classLoader) {
        return value == null ? null : value != 0;
    }

    @Override
    public Integer toColumnValue(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }

    @Override
    public Integer readColumn(Cursor cursor, int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
