/*
 * Cursor wrapper that catches any Throwable from the wrapped cursor, passes it to the database
 * exception handler and returns a fallback value instead of throwing. Instances come only from
 * wrap, which returns null for a null cursor, so callers must check the result. Every override
 * follows one pattern: start from a fallback, try the wrapped call, report on failure. Fallbacks
 * are 0, -1, false, true or null depending on the method, so a caller cannot tell a failed read
 * from a real value of that kind.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.db.exception.DbCacheExceptionHandler;

public class SafeCursor extends CursorWrapper {
    /**
     * Set only after a close that succeeds; isClosed falls back to it when the wrapped cursor
     * throws.
     */
    private boolean closed;

    private SafeCursor(Cursor cursor) {
        super(cursor);
        // Only wrap calls the private constructor, and wrap already filters out null.
        Assertions.assertTrue(cursor != null);
    }

    public static SafeCursor wrap(Cursor cursor) {
        if (cursor != null) {
            return new SafeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns the raw value unchanged; primitive getters box through it and unbox again.
     */
    private <T> T checkValue(T rawValue, int param) {
        return rawValue;
    }

    /**
     * Caught errors from every override end here and nothing is rethrown, so the caller carries on
     * with the fallback.
     */
    private void handleError(Throwable th) {
        DbCacheExceptionHandler.getInstance().handleException(th);
    }

    @Override
    public void close() {
        try {
            // closed becomes true only if super.close returns normally; a throwing close leaves it
            // false.
            super.close();
            this.closed = true;
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        try {
            // On failure the buffer keeps whatever contents it already had.
            super.copyStringToBuffer(columnIndex, buffer);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void deactivate() {
        // A failing deactivate is reported and the call returns normally.
        try {
            super.deactivate();
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        byte[] result = null;
        try {
            // Null on failure, the same as a SQL NULL blob.
            result = checkValue(super.getBlob(columnIndex), columnIndex);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getColumnCount() {
        int result = 0;
        try {
            // 0 on failure, which looks like a row with no columns.
            result = super.getColumnCount();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getColumnIndex(String columnName) {
        int result = -1;
        try {
            // -1 on failure, the same value getColumnIndex gives for a missing column.
            result = super.getColumnIndex(columnName);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        // Although the throws clause is declared, a missing column is caught and reported like any
        // other error, so this returns -1 instead of throwing IllegalArgumentException.
        int result = -1;
        try {
            result = super.getColumnIndexOrThrow(columnName);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String result = null;
        try {
            // Null on failure.
            result = super.getColumnName(columnIndex);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public String[] getColumnNames() {
        String[] result = null;
        try {
            // Null on failure instead of an empty array.
            result = super.getColumnNames();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getCount() {
        int result = 0;
        try {
            // A failed count gives 0, so loops bounded by the count run zero times.
            result = super.getCount();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public double getDouble(int columnIndex) {
        double result = 0.0d;
        try {
            // 0.0 on failure, indistinguishable from a stored zero.
            result = checkValue(super.getDouble(columnIndex), columnIndex).doubleValue();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public Bundle getExtras() {
        Bundle result = null;
        try {
            // Null on failure.
            result = super.getExtras();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public float getFloat(int columnIndex) {
        float result = 0.0f;
        try {
            // 0.0f on failure.
            result = checkValue(super.getFloat(columnIndex), columnIndex).floatValue();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getInt(int columnIndex) {
        int result = 0;
        try {
            // 0 on failure, indistinguishable from a stored zero.
            result = checkValue(super.getInt(columnIndex), columnIndex).intValue();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public long getLong(int columnIndex) {
        long result = 0;
        try {
            // 0 on failure.
            result = checkValue(super.getLong(columnIndex), columnIndex).longValue();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public int getPosition() {
        int result = -1;
        try {
            // -1 on failure, the same value as before the first row.
            result = super.getPosition();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public short getShort(int columnIndex) {
        short result = 0;
        try {
            // 0 on failure.
            result = checkValue(super.getShort(columnIndex), columnIndex).shortValue();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public String getString(int columnIndex) {
        String result = null;
        try {
            // Null on failure, the same as a SQL NULL.
            result = checkValue(super.getString(columnIndex), columnIndex);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    /**
     * The API-level lint check is silenced, and there is no runtime version check around getType.
     */
    @Override
    @SuppressLint("NewApi")
    public int getType(int columnIndex) {
        int result = 0;
        try {
            // 0 on failure, which equals Cursor.FIELD_TYPE_NULL.
            result = super.getType(columnIndex);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        boolean result = false;
        try {
            // False on failure.
            result = super.getWantsAllOnMoveCalls();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean isAfterLast() {
        boolean result = false;
        try {
            // False on failure, so a loop testing isAfterLast keeps going.
            result = super.isAfterLast();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean isBeforeFirst() {
        boolean result = false;
        try {
            // False on failure.
            result = super.isBeforeFirst();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean isClosed() {
        boolean result = false;
        try {
            result = super.isClosed();
        } catch (Throwable e) {
            handleError(e);
            // When the wrapped cursor throws, the answer falls back to whether this wrapper
            // recorded a successful close.
            result = this.closed;
        }
        return result;
    }

    @Override
    public boolean isFirst() {
        boolean result = false;
        try {
            // False on failure.
            result = super.isFirst();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean isLast() {
        boolean result = false;
        try {
            // False on failure.
            result = super.isLast();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean isNull(int columnIndex) {
        boolean result = true;
        try {
            // True on failure, so a failed check treats the column as null.
            result = super.isNull(columnIndex);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean move(int offset) {
        boolean result = false;
        try {
            // False on failure, the same as a move that ran out of rows.
            result = super.move(offset);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean moveToFirst() {
        boolean result = false;
        try {
            // False on failure, so callers treat the cursor as empty.
            result = super.moveToFirst();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean moveToLast() {
        boolean result = false;
        try {
            // False on failure, as for an empty cursor.
            result = super.moveToLast();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean moveToNext() {
        boolean result = false;
        try {
            // False on failure, so iteration loops stop as if past the last row.
            result = super.moveToNext();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean result = false;
        try {
            // False on failure, as for an out-of-range position.
            result = super.moveToPosition(position);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public boolean moveToPrevious() {
        boolean result = false;
        try {
            // False on failure.
            result = super.moveToPrevious();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {
        try {
            // Registration errors are reported and swallowed, so the observer may not be
            // registered while the call still returns normally.
            super.registerContentObserver(contentObserver);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        try {
            // As with content observers, a failed registration is only reported.
            super.registerDataSetObserver(dataSetObserver);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public boolean requery() {
        boolean result = false;
        try {
            // False on failure, the same value requery gives for its own failure.
            result = super.requery();
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public Bundle respond(Bundle extras) {
        Bundle result = null;
        try {
            // Null on failure.
            result = super.respond(extras);
        } catch (Throwable e) {
            handleError(e);
        }
        return result;
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        try {
            // A failure is reported and the notification URI may not be set.
            super.setNotificationUri(cr, uri);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {
        try {
            // A failed unregistration is reported and swallowed.
            super.unregisterContentObserver(contentObserver);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        try {
            // A failed unregistration is reported and swallowed.
            super.unregisterDataSetObserver(dataSetObserver);
        } catch (Throwable e) {
            handleError(e);
        }
    }
}
