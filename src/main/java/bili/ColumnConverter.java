/*
 * Converts between field values and stored column values that are read from an Android Cursor.
 */
package bili;

import android.database.Cursor;

public interface ColumnConverter<FieldType, ColumnType> {
   FieldType fromColumnValue(ColumnType value, ClassLoader classLoader);

   String getColumnType();

   ColumnType readColumn(Cursor cursor, int columnIndex);

   ColumnType toColumnValue(FieldType value);
}
