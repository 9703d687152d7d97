package bili;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Stores a Serializable as a BLOB of its serialized bytes through ParcelUtil.
 */
public class SerializableConverter implements ColumnConverter<Serializable, byte[]> {

    @Override
    public Serializable fromColumnValue(byte[] value, ClassLoader classLoader) {
        return ParcelUtil.readSerializable(value);
    }

    @Override
    public byte[] toColumnValue(Serializable value) {
        return ParcelUtil.writeSerializable(value);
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
