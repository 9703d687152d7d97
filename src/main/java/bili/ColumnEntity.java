/*
 * Maps one reflected entity field to a database column. The constructor looks up a ColumnConverter
 * for the field's declared type, reads the optional @Column annotation and derives the column name
 * from it. getDbValue reads the field by reflection and converts it for writing. setFieldValue
 * reads a Cursor column, converts it back and assigns it to the field. Nullability and uniqueness
 * are read lazily from the annotation, and reflection failures are logged rather than thrown.
 */
package bili;

import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column;

import java.lang.reflect.Field;

public class ColumnEntity<EntityType> {

    protected final Field field;

    protected final String columnName;

    /**
     * May be null when TypeRegistry has no converter for the field type; values then pass through
     * unconverted and reads from a cursor are skipped.
     */
    protected final ColumnConverter typeHandler;

    private boolean unique;

    private boolean nullable;

    private boolean uniqueResolved;

    private boolean nullableResolved;

    private final Class<EntityType> entityClass;
    
    private Column columnAnnotation;
    
    public Object getDbValue(EntityType entity) {
        Object fieldValue = getFieldValue(entity);
        if (typeHandler == null) {
            return fieldValue;
        }
        return typeHandler.toColumnValue(fieldValue);
    }
    
    public Field getField() {
        return field;
    }
    
    public String getColumnName() {
        return columnName;
    }
    
    public ColumnEntity(Class<EntityType> entityType, Field field) {
        this.field = field;
        this.typeHandler = TypeRegistry.find(field.getType());
        // Must be assigned before resolveColumnName runs on the next line, because that method
        // reads it; swapping the two would always fall back to the field name.
        this.columnAnnotation = field.getAnnotation(Column.class);
        this.columnName = resolveColumnName(field);
        this.entityClass = entityType;
    }
    
    protected static String mapIdName(String columnName) {
        // The match ignores case, so "id", "ID" or "Id" all become "_id"; any other name, such as
        // "userId", is returned unchanged.
        if ("id".equalsIgnoreCase(columnName)) {
            columnName = "_id";
        }
        return columnName;
    }

    public static boolean hasColumnAnnotation(Field field) {
        return field.getAnnotation(Column.class) != null;
    }
    
    protected String resolveColumnName(Field field) {
        if (columnAnnotation != null) {
            String columnName = columnAnnotation.name();
            // An annotation with an empty name still counts for nullable and unique, but the
            // column name then comes from the field.
            if (!TextUtils.isEmpty(columnName)) {
                return mapIdName(columnName);
            }
        }
        
        return mapIdName(field.getName());
    }
    
    public String getSqlType() {
        if (typeHandler != null) {
            return typeHandler.getColumnType();
        }
        
        // Fields without a converter are declared as TEXT columns.
        return "TEXT";
    }
    
    public Object getFieldValue(EntityType entity) {
        Object result = null;
        if (entity != null) {
            try {
                field.setAccessible(true);
                result = field.get(entity);
            } catch (Throwable t) {
                DelegatingLogger.errorWithTrace("ColumnEntity", t.getMessage(), t);
            }
        }
        
        return result;
    }

    public boolean isNullable() {
        // Resolved once and cached; a field without @Column is treated as nullable.
        if (!nullableResolved) {
            nullableResolved = true;
            if (columnAnnotation != null) {
                nullable = columnAnnotation.nullable();
            } else {
                nullable = true;
            }
        }
        
        return nullable;
    }
    
    public boolean isUnique() {
        // uniqueResolved is set only when the annotation exists, so an unannotated field re-enters
        // this branch on every call and always gets false.
        if (!uniqueResolved) {
            if (columnAnnotation != null) {
                unique = columnAnnotation.unique();
                uniqueResolved = true;
            } else {
                unique = false;
            }
        }
        
        return unique;
    }
    
    /**
     * 从数据库从读取一个域值
     */
    public void setFieldValue(EntityType entity, 
            Cursor cursor, int colIndex, ClassLoader classLoader) {
        // Without a converter the field keeps whatever value the entity already had.
        if (typeHandler == null) {
            return;
        }
        // Two steps: readColumn pulls the raw value at colIndex, then fromColumnValue turns it
        // into the field's type, using classLoader where classes must be loaded.
        Object colValue = typeHandler.readColumn(cursor, colIndex);
        Object fieldValue = typeHandler.fromColumnValue(colValue, classLoader);
        
        try {
            field.setAccessible(true);
            field.set(entity, fieldValue);
        } catch (Throwable t) {
            DelegatingLogger.errorWithTrace("ColumnEntity", t.getMessage(), t);
        }
    }
    
    /**
     * Unlike getDbValue, the converter is chosen by the runtime class of the value, not a field's
     * declared type; null or an unregistered type is returned as is.
     */
    public static Object toDbValue(Object fieldValue) {
        Object result = fieldValue;
        if (fieldValue != null) {
            ColumnConverter typeHandler = TypeRegistry.find(fieldValue.getClass());
            if (typeHandler != null) {
                result = typeHandler.toColumnValue(fieldValue);
            }
        }
        
        return result;
    }

}
