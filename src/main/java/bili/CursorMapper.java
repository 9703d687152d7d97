/*
 * Builds one object of the given class from the cursor's current row. CacheCleaner.forClass
 * supplies the column metadata. For a dynamic entity, the concrete class named in the
 * "_reserved_dynamic_class" column is loaded and instantiated; otherwise clazz is. Fields are then
 * filled twice: once for each declared column entity, then for each result column whose name is in
 * columnMap. A failure is logged and yields null in a non-debuggable build, or a DBException when
 * the app is debuggable.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.bible.db.exception.DBException;

import java.util.List;

public class CursorMapper {

    public static <T> T mapCursor(Cursor cursor, Class<T> clazz, ClassLoaderHolder holder, Context context) throws DBException {
        // A null cursor returns null before any metadata is looked up.
        if (cursor == null) {
            return null;
        }

        Object obj = null;

        try {
            // 得到table对应的ColumnEntity
            CacheCleaner entity = CacheCleaner.forClass(clazz, holder);

            if (entity.isDynamic()) {
                String dynamicClass = cursor.getString(cursor.getColumnIndex("_reserved_dynamic_class"));
                if (!TextUtils.isEmpty(dynamicClass)) {
                    // The holder's class loader is preferred; this class's own loader is the
                    // fallback.
                    ClassLoader cl = holder.getClassLoader();
                    if (cl == null) {
                        cl = CursorMapper.class.getClassLoader();
                    }
                    if (cl != null) {
                        Class objClass = cl.loadClass(dynamicClass);
                        obj = objClass.newInstance();
                    }
                }
            }

            // Also covers a dynamic entity whose class column is empty, so clazz itself is
            // instantiated.
            if (obj == null) {
                obj = clazz.newInstance();
            }

            // 遍历ColumnEntity给obj赋值
            List<ColumnEntity> columnEntityList = entity.getFields();
            if (columnEntityList != null) {
                for (ColumnEntity columnEntity : columnEntityList) {
                    // Cursor.getColumnIndex gives -1 for a column the query lacks, and that index
                    // is passed on as is.
                    int index = cursor.getColumnIndex(columnEntity.getColumnName());
                    columnEntity.setFieldValue(obj, cursor, index, holder.getClassLoader());
                }
            }
            // 按查询结果的列名补充赋值
            int columnCount = cursor.getColumnCount();
            // The second pass uses the real column positions from the result, so any column that
            // matches by name in columnMap is written again.
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                BaseColumnEntity columnEntity = entity.columnMap.get(columnName);
                if (columnEntity != null) {
                    columnEntity.setFieldValue(obj, cursor, i, holder.getClassLoader());
                }
            }

        } catch (Throwable e) {
            DelegatingLogger.errorWithTrace("CursorUtils", e.getMessage(), e);
            if (!DebugEnvironment.isDebuggable(context)) {
                obj = null;
            } else {
                throw new DBException("CursorUtils Debug Info ", e);
            }
        }

        return (T)obj;
    }

}
