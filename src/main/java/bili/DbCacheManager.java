package bili;

import android.content.Context;

import java.util.List;

/**
 * A table of cached entities of one class in the app's entity database, through its
 * EntityManager: read all or by options, saved (a row with the key of a stored row replaces it),
 * deleted by a where clause or cleared.
 */
public class DbCacheManager<T> {

    private final EntityManager<T> dao;

    public DbCacheManager(Context context, Class<T> cls) {
        this(context, cls, null);
    }

    /**
     * tableName names the table of this cache (null or empty: the class's own table), so that two
     * caches of one class keep their rows apart.
     */
    public DbCacheManager(Context context, Class<T> cls, String tableName) {
        this(context, cls, tableName, false);
    }

    /**
     * encrypted keeps the table in the encrypted database, apart from the plain one.
     */
    public DbCacheManager(Context context, Class<T> cls, String tableName, boolean encrypted) {
        dao = BibleEntityManagerFactory.createEncrypted(context, encrypted, null)
                .getDao(cls, tableName);
    }

    public List<T> getAll() {
        return dao.query(null);
    }

    public List<T> query(QueryOptions options) {
        return dao.query(options);
    }

    /**
     * Stores the item, in place of the stored row with its key.
     */
    public void update(T item) {
        dao.save(item);
    }

    public void saveAll(List<T> list) {
        dao.saveAll(list);
    }

    /**
     * Stores every item of the list in place of the rows with their keys; the other rows stay.
     */
    public void replaceAll(List<T> list) {
        saveAll(list);
    }

    public void delete(QueryBuilder where) {
        if (where != null && !where.isEmpty()) {
            dao.delete(where);
        }
    }

    public void clearAll() {
        dao.delete((QueryBuilder) null);
    }
}
