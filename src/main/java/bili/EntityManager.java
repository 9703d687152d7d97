package bili;

import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.bible.db.exception.DBException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Saves, deletes and queries the entities of one class in one table. The table's columns are the
 * class's key fields (PrimaryKey) and its Column fields; saving a row with the key of a stored
 * row replaces it, and a generated key is written back to the entity.
 */
public class EntityManager<T> {

    /**
     * Told when a database is opened with a version other than the one it was made with.
     */
    public interface UpdateListener {
        void onDowngrade(SQLiteDatabaseWrapper database, int oldVersion, int newVersion);

        void onUpgrade(SQLiteDatabaseWrapper database, int oldVersion, int newVersion);
    }

    /**
     * Told when a table was made for another version of its class (UpgradeInfo.version).
     */
    public interface TableListener {
        void onTableUpgrade(SQLiteDatabaseWrapper database, Class<?> cls, String tableName,
                            int oldVersion, int newVersion);

        void onTableDowngrade(SQLiteDatabaseWrapper database, Class<?> cls, String tableName,
                              int oldVersion, int newVersion);
    }

    private final DatabaseOpener opener;

    private final Class<T> entityClass;

    private final String tableName;

    private final ClassLoader classLoader;

    private final List<EntityField> keyFields;

    private final Collection<ColumnEntity> columns;

    EntityManager(DatabaseOpener opener, Class<T> entityClass, String tableName,
                  ClassLoader classLoader) {
        this.opener = opener;
        this.entityClass = entityClass;
        this.tableName = tableName;
        this.classLoader = classLoader;
        this.keyFields = keyFields(entityClass);
        this.columns = EntityTableUtils.getColumns(entityClass).values();
    }

    private static ArrayList<EntityField> keyFields(Class<?> cls) {
        ArrayList<EntityField> fields = EntityTableUtils.getEntityFields(cls);
        return fields != null ? fields : new ArrayList<EntityField>();
    }

    /**
     * The CREATE TABLE statement of the class: a single generated key is an INTEGER PRIMARY KEY
     * AUTOINCREMENT, other keys make up the primary key together.
     */
    static String createTableSql(Class<?> cls, String tableName) {
        List<EntityField> fields = keyFields(cls);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName).append(" (");
        EntityField generated = null;
        for (EntityField field : fields) {
            if (field.isAutoIncrement() && generated == null) {
                generated = field;
            }
        }
        ArrayList<String> primary = new ArrayList<>();
        boolean first = true;
        for (EntityField field : fields) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(field.getColumnName()).append(' ');
            if (field == generated) {
                sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sb.append(field.getSqlType());
                primary.add(field.getColumnName());
            }
        }
        for (ColumnEntity column : EntityTableUtils.getColumns(cls).values()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(column.getColumnName()).append(' ').append(column.getSqlType());
            if (!column.isNullable()) {
                sb.append(" NOT NULL");
            }
            if (column.isUnique()) {
                sb.append(" UNIQUE");
            }
        }
        if (generated == null && !primary.isEmpty()) {
            sb.append(", PRIMARY KEY (").append(TextUtils.join(", ", primary)).append(')');
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Makes the table again for the class's current fields and copies the old rows into it: key
     * fields the old table lacks get 0, columns it lacks get ''.
     */
    public static void rebuildTable(String tableName, Class<?> cls, SQLiteDatabaseWrapper database) {
        String oldTable = tableName + "_old";
        database.beginTransaction();
        try {
            List<String> oldColumns = columnNames(database, tableName);
            database.execSql("DROP TABLE IF EXISTS " + oldTable);
            database.execSql(EntityTableUtils.buildRenameSql(tableName, oldTable));
            database.execSql(createTableSql(cls, tableName));
            String copySql = EntityTableUtils.buildCopySql(tableName, oldTable, keyFields(cls),
                    EntityTableUtils.getColumns(cls).values(), oldColumns, oldColumns);
            if (!TextUtils.isEmpty(copySql)) {
                database.execSql(copySql);
            }
            database.execSql("DROP TABLE IF EXISTS " + oldTable);
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            DelegatingLogger.errorWithTrace("EntityManager", "rebuild of " + tableName + " failed", t);
        } finally {
            database.endTransaction();
        }
    }

    private static List<String> columnNames(SQLiteDatabaseWrapper database, String tableName) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    private SQLiteDatabaseWrapper database() {
        SQLiteDatabaseWrapper database = opener.getWritableDatabase();
        if (database == null) {
            throw new DBException("database of " + tableName + " cannot be opened");
        }
        return database;
    }

    /**
     * Inserts the entity, or replaces the stored row with the same key.
     */
    public void save(T entity) {
        if (entity == null) {
            return;
        }
        try {
            insertOrReplace(database(), entity);
        } catch (DBException e) {
            throw e;
        } catch (Throwable t) {
            throw new DBException("save into " + tableName + " failed", t);
        }
    }

    /**
     * Saves every entity in one transaction: all of them are stored, or none.
     */
    public void saveAll(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabaseWrapper database = database();
        database.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity != null) {
                    insertOrReplace(database, entity);
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            throw new DBException("save into " + tableName + " failed", t);
        } finally {
            database.endTransaction();
        }
    }

    private void insertOrReplace(SQLiteDatabaseWrapper database, T entity) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Object> values = new ArrayList<>();
        EntityField generated = null;
        for (EntityField field : keyFields) {
            Object value = field.getDbValue(entity);
            // A generated key that is still unset (0) is left to the table.
            if (field.isAutoIncrement()
                    && (value == null || (value instanceof Number && ((Number) value).longValue() == 0))) {
                generated = field;
                continue;
            }
            names.add(field.getColumnName());
            values.add(value);
        }
        for (ColumnEntity column : columns) {
            names.add(column.getColumnName());
            values.add(column.getDbValue(entity));
        }
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ");
        sql.append(tableName).append(" (").append(TextUtils.join(", ", names)).append(") VALUES (");
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        database.execSqlWithArgs(sql.toString(), values.toArray());

        if (generated != null) {
            Cursor cursor = database.rawQuery("SELECT last_insert_rowid()", null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    generated.setFieldValue(entity, cursor, 0, classLoader);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Deletes the rows the clause matches; a null or empty clause deletes every row.
     */
    public void delete(QueryBuilder where) {
        try {
            deleteWhere(database(), where);
        } catch (DBException e) {
            throw e;
        } catch (Throwable t) {
            throw new DBException("delete from " + tableName + " failed", t);
        }
    }

    private void deleteWhere(SQLiteDatabaseWrapper database, QueryBuilder where) {
        if (where == null || where.isEmpty()) {
            database.execSql("DELETE FROM " + tableName);
        } else {
            database.execSqlWithArgs("DELETE FROM " + tableName + " WHERE " + where.getWhereClause(),
                    where.getArgs());
        }
    }

    /**
     * Deletes the stored rows of these entities, matched by their key fields (by all their
     * columns when the class has no key).
     */
    public void delete(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabaseWrapper database = database();
        database.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity == null) {
                    continue;
                }
                QueryBuilder where = QueryBuilder.create();
                Collection<? extends ColumnEntity> match = keyFields.isEmpty() ? columns : keyFields;
                for (ColumnEntity field : match) {
                    where.and(field.getColumnName(), "=", field.getDbValue(entity));
                }
                deleteWhere(database, where);
            }
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            throw new DBException("delete from " + tableName + " failed", t);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The stored entities that the options select; an empty list when none does.
     */
    public List<T> query(QueryOptions options) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append(tableName);
        String[] args = null;
        QueryBuilder where = options != null ? options.getWhere() : null;
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE ").append(where.getWhereClause());
            args = where.getStringArgs();
        }
        if (options != null) {
            sql.append(options.getSuffix());
        }

        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database().rawQuery(sql.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                result.add(read(cursor));
            }
        } catch (DBException e) {
            throw e;
        } catch (Throwable t) {
            throw new DBException("query of " + tableName + " failed", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private T read(Cursor cursor) throws Exception {
        Constructor<T> constructor = entityClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (EntityField field : keyFields) {
            readField(entity, field, cursor);
        }
        for (ColumnEntity column : columns) {
            readField(entity, column, cursor);
        }
        return entity;
    }

    private void readField(T entity, ColumnEntity field, Cursor cursor) {
        int index = cursor.getColumnIndex(field.getColumnName());
        // NULL columns leave the field as the constructor set it.
        if (index >= 0 && !cursor.isNull(index)) {
            field.setFieldValue(entity, cursor, index, classLoader);
        }
    }
}
