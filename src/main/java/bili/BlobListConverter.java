/*
 * Stores a List column as a BLOB: lists become bytes through ParcelUtil on write and are read back
 * with the caller's class loader.
 */
package bili;

import android.database.Cursor;

import java.util.List;

public class BlobListConverter implements ColumnConverter<List, byte[]> {

  @Override public List fromColumnValue(byte[] value, ClassLoader classLoader) {
    return ParcelUtil.readList(value, classLoader);
  }

  @Override public byte[] toColumnValue(List value) {
    return ParcelUtil.writeList(value);
  }

  @Override public byte[] readColumn(Cursor cursor, int columnIndex) {
    return cursor.getBlob(columnIndex);
  }

  @Override public String getColumnType() {
    return "BLOB";
  }
}
