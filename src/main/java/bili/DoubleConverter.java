package bili;

import android.database.Cursor;

/**
 * Stores a double in a REAL column; values pass through unchanged.
 */
public class DoubleConverter implements ColumnConverter<Double, Double> {

    @Override
    public Double fromColumnValue(Double value, ClassLoader classLoader) {
        return value;
    }

    @Override
    public Double toColumnValue(Double value) {
        return value;
    }

    @Override
    public Double readColumn(Cursor cursor, int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public String getColumnType() {
        return "REAL";
    }
}
