package bili;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the tables that DatabaseManager has made for their classes, by database and table.
 * A dropped table is cleaned out, so the next DAO for it makes it again.
 */
public class CacheCleaner {

    private static final Set<String> preparedTables = ConcurrentHashMap.newKeySet();

    private static String key(String database, String tableName) {
        return database + "|" + tableName;
    }

    static boolean isPrepared(String database, String tableName) {
        return preparedTables.contains(key(database, tableName));
    }

    static void markPrepared(String database, String tableName) {
        preparedTables.add(key(database, tableName));
    }

    /**
     * Forgets the table in every database.
     */
    public static void clean(String tableName) {
        Iterator<String> it = preparedTables.iterator();
        while (it.hasNext()) {
            if (it.next().endsWith("|" + tableName)) {
                it.remove();
            }
        }
    }
}
