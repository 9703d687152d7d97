package bili;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * A key field of an entity: the field marked PrimaryKey, or a field named id or _id. Its column
 * name comes from the PrimaryKey name when one is given; strategy 3 lets the table generate it.
 */
public class EntityField<EntityType> extends ColumnEntity<EntityType> {

    private final boolean autoIncrement;

    public EntityField(Class<EntityType> entityType, Field field) {
        super(entityType, field);
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        autoIncrement = key != null && key.strategy() == 3;
    }

    @Override
    protected String resolveColumnName(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        if (key != null && !TextUtils.isEmpty(key.name())) {
            return mapIdName(key.name());
        }
        return mapIdName(field.getName());
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
