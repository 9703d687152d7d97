package bili;

import android.database.Cursor;

/**
 * Stores an int in an INTEGER column; values pass through unchanged.
 */
public class IntegerConverter implements ColumnConverter<Integer, Integer> {

    @Override
    public Integer fromColumnValue(Integer value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public Integer toColumnValue(Integer value) {
        return value;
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
