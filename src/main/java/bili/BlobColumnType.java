package bili;

import android.database.Cursor;

/**
 * Stores a byte array as a BLOB; the bytes pass through unchanged.
 */
public class BlobColumnType implements ColumnConverter<byte[], byte[]> {

    @Override
    public byte[] fromColumnValue(byte[] value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public byte[] toColumnValue(byte[] value) {
        return value;
    }

    @Override
    public byte[] readColumn(Cursor cursor, int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "BLOB";
    }
}
