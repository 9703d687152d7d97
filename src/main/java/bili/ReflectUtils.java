package bili;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that the framework does not expose (SkinThemeManager resets the cached
 * theme of a context this way). A field is looked up on the class and its superclasses.
 */
public class ReflectUtils {
    public static Object getFieldValue(Object object, Class<?> clazz, String name) {
        if (object == null || clazz == null) {
            return null;
        }
        try {
            Field field = findField(clazz, name);
            return field != null ? field.get(object) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setFieldValue(Object object, String name, Object value) {
        if (object == null) {
            return;
        }
        try {
            Field field = findField(object.getClass(), name);
            if (field != null) {
                field.set(object, value);
            }
        } catch (IllegalAccessException e) {
            DelegatingLogger.error("ReflectUtils", "set " + name + " failed");
        }
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
