/*
 * Maps a Float to a SQLite REAL column: it reads the value with Cursor.getFloat and passes it
 * through unchanged in both directions.
 */
package bili;

import android.database.Cursor;

public class FloatColumnType implements ColumnConverter<Float, Float> {

  @Override
  public Float readColumn(Cursor cursor, int index) {
    return cursor.getFloat(index);
  }

  @Override
  public String getColumnType() {
    return "REAL";
  }

  @Override
  public Float fromColumnValue(Float data, ClassLoader loader) {
    return data;
  }

  @Override
  public Float toColumnValue(Float data) {
    return data;
  }
}
