package bili;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts the SQL statement of a data holder into a map with the SQL string and its bind arguments.
 */
public class SqlMapUtil {

    /**
     * Change to Map.
     *
     * @param holder The data holder.
     * @return null if the data holder has no statement, otherwise a map with the keys
     * "sql" and "arguments".
     */
    public static Map<String, Object> toMap(SqlDataHolder holder) {
        Map<String, Object> map = null;
        SqlStatement data = null;
        // Only the statement is checked for null. Whatever getSql and getBindArgs return, null
        // included, goes into the map as-is.
        if ((data = holder.getStatement()) != null) {
            map = new HashMap<>();
            map.put("sql", data.getSql());
            map.put("arguments", data.getBindArgs());
        }
        return map;
    }
}
