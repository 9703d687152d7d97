/*
 * Maps a string to and from a TEXT database column: values are stored and read back unchanged, and
 * reading takes the string at the given cursor column.
 */
package bili;

import android.database.Cursor;

public class TextColumnConverter implements ColumnConverter<String, String> {
    @Override
    public String readColumn(Cursor cursor, int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public String fromColumnValue(String value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public String toColumnValue(String value) {
        return value;
    }
}
