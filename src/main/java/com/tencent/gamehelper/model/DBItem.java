package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of one table. The table is named after the class, and its columns are the public, non-static
 * fields whose names begin with "f_"; the field marked primaryKey = 1 is the row id.
 */
public abstract class DBItem {
    private static final String COLUMN_PREFIX = "f_";

    /**
     * What initAutoDBInfo found in a class: table name, primary key column, the column definitions
     * for CREATE TABLE (sql) and each column's type (colsMap).
     */
    public static class DBInfo {
        public String tableName;
        public String primaryKey;
        public String sql;
        public Map<String, String> colsMap = new LinkedHashMap<>();
        public List<Field> fields = new ArrayList<>();
    }

    public abstract DBInfo getDBInfo();

    public abstract long getRowId();

    public abstract void setRowId(long rowId);

    /**
     * Names of the columns that identify a stored item; null means the primary key does.
     */
    public String[] getWhereArgs() {
        return null;
    }

    public static DBInfo initAutoDBInfo(Class<? extends DBItem> cls) {
        DBInfo info = new DBInfo();
        info.tableName = cls.getSimpleName();
        StringBuilder sql = new StringBuilder();
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !field.getName().startsWith(COLUMN_PREFIX)) {
                continue;
            }
            String name = field.getName();
            String type = getColumnType(field.getType());
            if (type == null || info.colsMap.containsKey(name)) {
                continue;
            }
            field.setAccessible(true);
            DBFieldAnnotation annotation = field.getAnnotation(DBFieldAnnotation.class);
            if (sql.length() > 0) {
                sql.append(", ");
            }
            sql.append(name);
            if (annotation != null && annotation.primaryKey() == 1) {
                info.primaryKey = name;
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(" ").append(type);
                if (annotation != null && !TextUtils.isEmpty(annotation.defValue())) {
                    sql.append(" default ").append(annotation.defValue());
                }
            }
            info.colsMap.put(name, type);
            info.fields.add(field);
        }
        info.sql = sql.toString();
        return info;
    }

    public static String getCreateSql(DBInfo info) {
        return "CREATE TABLE IF NOT EXISTS " + info.tableName + " (" + info.sql + ");";
    }

    /**
     * Turns a column type from colsMap into the text that follows the column name when the column
     * is added to an existing table, e.g. "TEXT" gives " TEXT default ''".
     */
    public static String getColumnDefaulValueText(String type) {
        if ("TEXT".equals(type)) {
            return " TEXT default ''";
        } else if ("INTEGER".equals(type) || "LONG".equals(type) || "REAL".equals(type)) {
            return " " + type + " default 0";
        }
        return " " + type;
    }

    private static String getColumnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == long.class || type == Long.class) {
            return "LONG";
        } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * All column values; the primary key only once the item has a row id, so an insert lets the
     * database number it.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        DBInfo info = getDBInfo();
        for (Field field : info.fields) {
            String name = field.getName();
            if (name.equals(info.primaryKey) && getRowId() <= 0) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value == null) {
                    cv.putNull(name);
                } else if (value instanceof String) {
                    cv.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    cv.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    cv.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    cv.put(name, (Long) value);
                } else if (value instanceof Double || value instanceof Float) {
                    cv.put(name, ((Number) value).doubleValue());
                } else if (value instanceof byte[]) {
                    cv.put(name, (byte[]) value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return cv;
    }

    /**
     * Fills the column fields from the cursor's current row; columns the cursor lacks keep their
     * field values.
     */
    public void convertFrom(Cursor cursor) {
        for (Field field : getDBInfo().fields) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == short.class || type == Short.class) {
                    field.set(this, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(this, (byte) cursor.getInt(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(index));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "a = ? AND b = ?" over the columns of getWhereArgs(), or the primary key when it names none.
     * A column whose value is null is matched with IS NULL and takes no argument.
     */
    public String getWhereSql() {
        String[] columns = getWhereArgs();
        if (columns == null || columns.length == 0) {
            return getDBInfo().primaryKey + " = ?";
        }
        ContentValues cv = getContentValues();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(columns[i]).append(cv.get(columns[i]) == null ? " IS NULL" : " = ?");
        }
        return sb.toString();
    }

    /**
     * The values for getWhereSql()'s placeholders, as the database compares them.
     */
    public String[] getWhereArgsValue() {
        String[] columns = getWhereArgs();
        if (columns == null || columns.length == 0) {
            return new String[]{String.valueOf(getRowId())};
        }
        ContentValues cv = getContentValues();
        List<String> values = new ArrayList<>();
        for (String column : columns) {
            Object value = cv.get(column);
            if (value != null) {
                values.add(value.toString());
            }
        }
        return values.toArray(new String[0]);
    }
}
