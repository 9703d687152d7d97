/*
 * Maps Parcelable values to BLOB columns: toColumnValue serializes through ParcelUtil, readColumn
 * takes the raw bytes from the cursor, and fromColumnValue rebuilds the object with the supplied
 * class loader.
 */
package bili;

import android.database.Cursor;
import android.os.Parcelable;

public class ParcelableConverter implements ColumnConverter<Parcelable, byte[]>{

    @Override
    public Parcelable fromColumnValue(byte[] value, ClassLoader classLoader) {
        return ParcelUtil.readParcelable(value, classLoader);
    }

    @Override
    public byte[] toColumnValue(Parcelable value) {
        return ParcelUtil.writeParcelable(value);
    }

    @Override
    public byte[] readColumn(Cursor cursor, int index) {
        return cursor.getBlob(index);
    }

    @Override
    public String getColumnType() {
        return "BLOB";
    }
}
