/*
 * Column converter that stores Long values unchanged in an INTEGER column and reads them back with
 * Cursor.getLong.
 */
package bili;

import android.database.Cursor;

public class LongSqlType implements ColumnConverter<Long, Long> {

    /**
     * Both conversion directions return the value untouched, and the class loader is not used.
     */
    @Override
    public Long fromColumnValue(Long value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public Long toColumnValue(Long value) {
        return value;
    }

    @Override
    public Long readColumn(Cursor cursor, int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

}
