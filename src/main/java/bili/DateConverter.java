package bili;

import android.database.Cursor;

import java.util.Date;

/**
 * Stores a date as epoch milliseconds in an INTEGER column. A null date maps to null.
 */
public class DateConverter implements ColumnConverter<Date, Long> {

    @Override
    public Date fromColumnValue(Long value, ClassLoader classLoader) {
        return value == null ? null : new Date(value);
    }

    @Override
    public Long toColumnValue(Date value) {
        return value == null ? null : value.getTime();
    }

    @Override
    public Long readColumn(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
