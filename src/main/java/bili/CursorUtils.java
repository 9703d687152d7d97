/*
 * Turns the current row of an Android Cursor into a list of plain Java values in column order,
 * choosing each value's type from the column's storage type. Unknown type codes give null, as NULL
 * columns do. With verbose logging on, each value is also logged with its class.
 */
package bili;

import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CursorUtils {

    /**
     * Reads columns 0 to columnCount-1 at the cursor's current position, so the caller must
     * already have moved the cursor onto a row.
     */
    public static List<Object> readRow(Cursor cursor, int columnCount) {
        List<Object> row = new ArrayList<>(columnCount);
        for(int i = 0; i < columnCount; ++i) {
            Object value = readValue(cursor, i);
            if (SqfliteDebug.verboseLogging) {
                String valueType = null;
                if (value != null) {
                    // Blobs come back as byte[], so arrays are logged by component type, for
                    // example "array(byte)".
                    if (value.getClass().isArray()) {
                        valueType = "array(" + value.getClass().getComponentType().getName() + ")";
                    } else {
                        valueType = value.getClass().getName();
                    }
                }
                Log.d("Sqflite", "column " + i + " " + cursor.getType(i) + ": " + value + (valueType == null ? "" : " (" + valueType + ")"));
            }
            row.add(value);
        }
        return row;
    }

    public static Object readValue(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case 1: // FIELD_TYPE_INTEGER = 1
                return cursor.getLong(i);
            case 2: // FIELD_TYPE_FLOAT  = 2
                return cursor.getDouble(i);
            case 4: // FIELD_TYPE_BLOB = 4
                return cursor.getBlob(i);
            case 3: // FIELD_TYPE_STRING  = 3
                return cursor.getString(i);
            case 0: // FIELD_TYPE_NULL = 0
            default:
                return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static Locale forLanguageTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    /**
     * Passes the tag straight to Locale.forLanguageTag; for example "en-US" yields language en and
     * country US.
     */
    static Locale toLocale(String languageTag) {
        return forLanguageTag(languageTag);
    }

}
