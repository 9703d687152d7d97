/*
 * Pairs an SQL string with a list of bind arguments and binds them, in order, onto an Android
 * SQLiteProgram. Before binding or exporting as an array, each list argument is read as a list of
 * integers and packed into a byte array. Equality compares the SQL and each argument, using
 * content comparison for byte arrays. The hash uses only the SQL.
 */
package bili;

import android.database.sqlite.SQLiteProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A SQL statement with its bind-arguments.
 */
@SuppressWarnings("unused")
public class SqlStatement {
    private final String sql;
    private final List<Object> bindArgs;

    /**
     * Creates a new SqlStatement with the specified SQL and bind-arguments.
     *
     * @param sql SQL statement to execute
     * @param bindArgs bind-arguments for the SQL statement
     */
    public SqlStatement(String sql, List<Object> bindArgs) {
        this.sql = sql;
        // A null list becomes an empty list, so later code can call size without a null check. A
        // non-null list is stored as given, so the caller's later changes to it show through.
        this.bindArgs =
                bindArgs == null
                        ? new ArrayList<>() : bindArgs;
    }

    /** Converts the bind-arguments to raw types. */
    private Object[] toArgArray(List<Object> bindArgs) {
        final List<Object> sqlArgs = new ArrayList<>();
        if (bindArgs != null) {
            for (Object bindArg : bindArgs) {
                sqlArgs.add(normalizeBindArg(bindArg));
            }
        }
        // Each argument is normalized the same way bindTo does it, so the array matches what would
        // be bound.
        return sqlArgs.toArray(new Object[0]);
    }

    /** Converts a bind-argument to raw type if necessary. */
    private static Object normalizeBindArg(Object bindArg) {
        if (bindArg instanceof List) {
            bindArg =
                    toByteArray((List<?>) bindArg);
        }
        return bindArg;
    }

    /** Typecast a list of binded arguments and return them as a byte[] */
    private static byte[] toByteArray(List<?> list) {
        byte[] array = new byte[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            // Every element must be an Integer; the cast to byte keeps the low 8 bits, so 200
            // becomes -56 and 256 becomes 0. A non-Integer element throws ClassCastException, and
            // a null element throws NullPointerException.
            array[i] = (byte) (int) (Integer) list.get(i);
        }
        return array;
    }

    /**
     * Binds the current statement to the destination program.
     *
     * @param program Destination program to bind the arguments to
     */
    public void bindTo(SQLiteProgram program) {
        if (bindArgs != null) {
            for (int i = 0, length = bindArgs.size(); i < length; i++) {
                Object arg = normalizeBindArg(bindArgs.get(i));
                // SQLite bind positions start at 1, so list index i goes to position i + 1.
                int bindIndex = i + 1;
                if (arg == null) {
                    program.bindNull(bindIndex);
                } else if (arg instanceof byte[]) {
                    program.bindBlob(bindIndex, (byte[]) arg);
                } else if (arg instanceof Double) {
                    program.bindDouble(bindIndex, (double) arg);
                } else if (arg instanceof Integer) {
                    program.bindLong(bindIndex, (int) arg);
                } else if (arg instanceof Long) {
                    program.bindLong(bindIndex, (long) arg);
                } else if (arg instanceof String) {
                    program.bindString(bindIndex, (String) arg);
                } else if (arg instanceof Boolean) {
                    // Booleans are stored as longs, true as 1 and false as 0, the same way Integer
                    // and Long are bound.
                    boolean bindArg = (boolean) arg;
                    program.bindLong(bindIndex, (bindArg ? 1L : 0L));
                } else {
                    // Any other type, such as Float, throws; the message gives the zero-based list
                    // index.
                    throw new IllegalArgumentException(
                            "Could not bind " + arg + " from index " + i
                                    + ": Supported types are null, byte[], double, long, boolean and String"
                    );
                }
            }
        }
    }

    /** Returns the bind-arguments. */
    public List<Object> getBindArgs() {
        return bindArgs;
    }

    /** Returns the SQL string. */
    public String getSql() {
        return sql;
    }

    /** Returns the bind-arguments as array. */
    public Object[] getArgsArray() {
        return toArgArray(bindArgs);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SqlStatement)) {
            return false;
        }
        SqlStatement otherStatement = (SqlStatement) other;
        if (sql != null) {
            if (!sql.equals(otherStatement.sql)) {
                return false;
            }
        } else {
            if (otherStatement.sql != null) {
                return false;
            }
        }

        // Arguments are compared pairwise. Two byte arrays compare by content, so equal blobs
        // match even though arrays have identity equals. List arguments are compared as lists,
        // without converting them to bytes.
        if (bindArgs.size() != otherStatement.bindArgs.size()) {
            return false;
        } else {
            for (int i = 0; i < bindArgs.size(); i++) {
                if (bindArgs.get(i) instanceof byte[]
                        && otherStatement.bindArgs.get(i) instanceof byte[]) {
                    if (!Arrays.equals(
                            (byte[]) bindArgs.get(i), (byte[]) otherStatement.bindArgs.get(i))) {
                        return false;
                    }
                } else if (!Objects.equals(bindArgs.get(i), otherStatement.bindArgs.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the SQL feeds the hash, which stays consistent with equals because equal statements
        // always have equal SQL.
        return sql != null ? sql.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The arguments are appended after a space only when there are any, for example SELECT ?
        // [5, a].
        return sql + ((bindArgs == null || bindArgs.isEmpty()) ? "" : " " + bindArgs);
    }
}
