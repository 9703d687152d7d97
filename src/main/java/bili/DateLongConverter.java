/*
 * Maps a java.sql.Date to its epoch-millisecond value in an INTEGER column and back, passing null
 * through in both directions.
 */
package bili;

import android.database.Cursor;

import java.sql.Date;

public class DateLongConverter implements ColumnConverter<Date, Long> {
    @Override
    public Date fromColumnValue(Long columnValue, ClassLoader loader) {
        // A null columnValue maps to a null date; unboxing a null Long would throw.
        if (columnValue == null) {
            return null;
        }
        return new Date(columnValue);
    }

    @Override
    public Long toColumnValue(Date entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return entityProperty.getTime();
    }

    @Override
    public Long readColumn(Cursor cursor, int index) {
        // The column is checked for NULL first, because Cursor.getLong would return 0 for it and
        // turn a missing date into the epoch.
        if (cursor.isNull(index)) {
            return null;
        }
        return cursor.getLong(index);
    }

    @Override
    public String getColumnType() {
        // SQLite type used when declaring the column.
        return "INTEGER";
    }
}
