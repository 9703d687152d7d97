package bili;

import android.database.Cursor;

/**
 * Stores a char as its INTEGER code.
 */
public class CharConverter implements ColumnConverter<Character, Integer> {

    @Override
    public Character fromColumnValue(Integer value, ClassLoader classLoader) {
        return value == null ? null : (char) value.intValue();
    }

    @Override
    public Integer toColumnValue(Character value) {
        return value == null ? null : (int) value;
    }

    @Override
    public Integer readColumn(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
