package bili;

import android.database.Cursor;

/**
 * Stores a byte in an INTEGER column; values pass through unchanged.
 */
public class ByteConverter implements ColumnConverter<Byte, Byte> {

    @Override
    public Byte fromColumnValue(Byte value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public Byte toColumnValue(Byte value) {
        return value;
    }

    @Override
    public Byte readColumn(Cursor cursor, int columnIndex) {
        return (byte) cursor.getInt(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }
}
