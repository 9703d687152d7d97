/*
 * Derives table metadata for entity classes by reflection and builds the SQL used to rebuild a
 * table. Column and primary key lists are computed once per class by walking the superclass chain,
 * then cached by canonical name in static maps shared across threads. Table names are cached by
 * class. Versions from UpgradeInfo annotations drive table versions, rebuild decisions and a
 * per-column change check that records versions in SharedPreferences. The SQL builders only
 * produce text; running it is left to callers.
 */
package bili;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityTableUtils {
    /**
     * Table names by class; a name passed in explicitly bypasses this cache.
     */
    private static ConcurrentHashMap<Class, String> tableNameCache = new ConcurrentHashMap<>();
    /**
     * Column maps by class canonical name, each map keyed by column name.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, ColumnEntity>>
            columnsByTable = new ConcurrentHashMap<>();
    /**
     * Primary key field lists by class canonical name, including fields inherited from
     * superclasses.
     */
    private static ConcurrentHashMap<String, ArrayList<EntityField>> fieldCache
            = new ConcurrentHashMap<>();

    /**
     * Fills map with the annotated, non-static fields of a supported type from cls, then from each
     * superclass up to Object. The first field seen for a column name wins, so a subclass field
     * shadows a parent field with the same column name. Any Throwable is logged and leaves the map
     * partly filled.
     */
    private static void collectColumns(Class<?> cls,
                                       ConcurrentHashMap<String, ColumnEntity> map) {
        if (cls == null || Object.class.equals(cls)) {
            return;
        }

        try {
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                if (!ColumnEntity.hasColumnAnnotation(field)) {
                    continue;
                }

                if (!TypeRegistry.supports(field.getType())) {
                    continue;
                }

                ColumnEntity column = new ColumnEntity<>(cls, field);
                if (!map.containsKey(column.getColumnName())) {
                    map.put(column.getColumnName(), column);
                }
            }

            Class<?> parent = cls.getSuperclass();
            collectColumns(parent, map);
        } catch (Throwable t) {
            DelegatingLogger.errorWithTrace("TableUtils", t.getMessage(), t);
        }
    }

    /**
     * Compares each column type's version, taken from UpgradeInfo or else LegacyUpgradeInfo, with
     * the value stored under tableName_columnName, then stores the new value. It returns true at
     * the first column whose stored version is positive and differs; later columns are neither
     * checked nor stored. A stored -1 or 0 counts as no change. Example: stored 2 and annotation 3
     * writes 3 and returns true.
     */
    public static boolean checkVersionChanged(String tableName, SharedPreferences sp,
                                              ConcurrentHashMap<String, ColumnEntity> columns) {
        if (sp == null || columns == null || columns.size() == 0) {
            return false;
        }

        for (Map.Entry<String, ColumnEntity> entry : columns.entrySet()) {
            ColumnEntity column = entry.getValue();
            // A null column ends the check with false, even if earlier columns were already
            // stored.
            if (column == null) {
                return false;
            }

            Field f = column.getField();
            if (f == null) {
                continue;
            }

            Class<?> type = f.getType();
            if (type == null) {
                return false;
            }

            int version = -1;

            UpgradeInfo info = type.getAnnotation(UpgradeInfo.class);
            if (info != null) {
                version = info.version();
            } else {
                LegacyUpgradeInfo info2 = type.getAnnotation(LegacyUpgradeInfo.class);
                if (info2 != null) {
                    version = info2.version();
                }
            }

            // A type with neither annotation, or with a negative version, is skipped and nothing
            // is stored for it.
            if (version >= 0) {
                final String prevVersionKey = tableName + "_" + column.getColumnName();
                int prevVersion = sp.getInt(prevVersionKey, -1);

                if (prevVersion > 0 && version != prevVersion) {
                    sp.edit().putInt(prevVersionKey, version).commit();
                    return true;
                }

                sp.edit().putInt(prevVersionKey, version).commit();
            }
        }

        return false;
    }

    /**
     * The cache is keyed by canonical name. The class needs a canonical name, because
     * ConcurrentHashMap rejects null keys.
     */
    public static synchronized ConcurrentHashMap<String, ColumnEntity> getColumns(
            Class<?> cls) {
        if (columnsByTable.containsKey(cls.getCanonicalName())) {
            return columnsByTable.get(cls.getCanonicalName());
        }

        ConcurrentHashMap<String, ColumnEntity> map = new ConcurrentHashMap<>();

        collectColumns(cls, map);

        columnsByTable.put(cls.getCanonicalName(), map);

        return map;
    }

    public static boolean isDynamicClass(Class<?> cls) {
        UpgradeInfo info = cls.getAnnotation(UpgradeInfo.class);
        if (info == null) {
            return false;
        }

        return info.dynamicClass();
    }

    /**
     * Returns this class's primary key fields followed by those of its superclasses; Object yields
     * null, which ends the recursion. The cached list itself is returned, so all callers share one
     * instance per class.
     */
    public static synchronized ArrayList<EntityField> getEntityFields(Class<?> cls) {
        if (Object.class.equals(cls)) {
            return null;
        }

        if (fieldCache.containsKey(cls.getCanonicalName())) {
            return fieldCache.get(cls.getCanonicalName());
        }

        ArrayList<EntityField> fields = new ArrayList<>();

        Field[] fs = cls.getDeclaredFields();
        if (fs != null) {
            for (Field field : fs) {
                if (field.getAnnotation(PrimaryKey.class) != null) {
                    fields.add(new EntityField(cls, field));
                }
            }

            // The id/_id fallback applies only when this class declares no @PrimaryKey field.
            if (fields.isEmpty()) {
                for (Field field : fs) {
                    if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                        fields.add(new EntityField(cls, field));
                        break;
                    }
                }
            }
        }

        Class<?> parent = cls.getSuperclass();
        ArrayList<EntityField> parentFields = getEntityFields(parent);
        if (parentFields != null && !parentFields.isEmpty()) {
            fields.addAll(parentFields);
        }

        // At most one auto-increment field is allowed across the whole chain. The check throws as
        // soon as a second one is counted, before caching, so a failing class throws again on
        // every call.
        int count = 0;
        for (EntityField field : fields) {
            if (field.isAutoIncrement()) {
                count++;
            }
            if (count > 1) {
                throw new RuntimeException("There's more than one field declared to autoIncrement.");
            }
        }

        fieldCache.put(cls.getCanonicalName(), fields);

        return fields;
    }

    /**
     * A non-empty name is returned unchanged and is not cached. Otherwise the name comes from the
     * cache, then the annotation, then the lowercased class name with dots turned into
     * underscores; com.example.NoteItem gives com_example_noteitem.
     */
    public static String getTableName(Class<?> cls, String name) {
        if (TextUtils.isEmpty(name)) {
            name = tableNameCache.get(cls);
            if (TextUtils.isEmpty(name)) {
                UpgradeInfo info = cls.getAnnotation(UpgradeInfo.class);
                if (info != null && !TextUtils.isEmpty(info.name())) {
                    name = info.name();
                } else {
                    name = cls.getName().toLowerCase().replace('.', '_');
                }

                tableNameCache.put(cls, name);
            }
        }

        return name;
    }

    /**
     * Classes without UpgradeInfo are treated as version 1.
     */
    public static int getTableVersion(Class<?> cls) {
        UpgradeInfo info = cls.getAnnotation(UpgradeInfo.class);
        if (info == null) {
            return 1;
        }

        return info.version();
    }

    /**
     * Builds an insert-select that copies rows from oldTableName into newTableName, listing key
     * fields first and then columns. A key field is selected by name only if oldColumns contains
     * it, otherwise 0. A column is selected by name only if missingColumns contains it, otherwise
     * ''. Returns null when there are no key fields and an empty string when columns is null.
     * Example: fields [id], columns [name, age], oldColumns [id] and missingColumns [name] give
     * insert into t2(id,name,age) select  id, name, '' from t1.
     */
    public static String buildCopySql(String newTableName, String oldTableName,
                                      ArrayList<EntityField> fields,
                                      Collection<ColumnEntity> columns,
                                      List<String> oldColumns, List<String> missingColumns) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }

        if (columns == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("insert into ");
        sb.append(newTableName);
        sb.append("(");

        for (EntityField field : fields) {
            sb.append(field.getColumnName());
            sb.append(",");
        }

        for (ColumnEntity column : columns) {
            sb.append(column.getColumnName());
            sb.append(",");
        }

        // Drops the comma after the last name. Key fields are non-empty at this point, so there is
        // always one to remove.
        sb.deleteCharAt(sb.length() - 1);

        sb.append(") ");

        sb.append("select ");

        Iterator<EntityField> it = fields.iterator();
        while (it.hasNext()) {
            EntityField field = it.next();
            if (oldColumns != null && !oldColumns.isEmpty() &&
                    oldColumns.contains(field.getColumnName())) {
                sb.append(" ");
                sb.append(field.getColumnName());
                sb.append(",");
            } else {
                sb.append(" ");
                sb.append(0);
                sb.append(",");
            }
        }

        for (ColumnEntity column : columns) {
            if (missingColumns != null && missingColumns.size() > 0 &&
                    missingColumns.contains(column.getColumnName())) {
                sb.append(" ");
                sb.append(column.getColumnName());
                sb.append(",");
            } else {
                sb.append(" ");
                sb.append("''");
                sb.append(",");
            }
        }

        sb.deleteCharAt(sb.length() - 1);

        sb.append(" from ");
        sb.append(oldTableName);

        return sb.toString();
    }

    /**
     * Only upgradeType 2 asks for a rebuild, and a class without the annotation never does.
     */
    public static boolean needsRebuild(Class<?> cls) {
        UpgradeInfo info = cls.getAnnotation(UpgradeInfo.class);
        if (info == null) {
            return false;
        }

        if (info.upgradeType() == 2) {
            return true;
        }

        return false;
    }

    /**
     * An empty old name gives an empty string rather than partial SQL.
     */
    public static String buildRenameSql(String oldTableName, String newTableName) {
        if (TextUtils.isEmpty(oldTableName)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("alter table ");
        sb.append(oldTableName);
        sb.append(" rename to ");
        sb.append(newTableName);

        return sb.toString();
    }
}
