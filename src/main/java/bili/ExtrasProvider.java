package bili;

import java.util.HashMap;
import java.util.Map;

/**
 * The types of a route's extras, by key, so the values taken from a url's text are put into the
 * intent as numbers or flags. Type codes: 1 int, 2 long, 3 boolean; -1 for an undeclared key,
 * whose value stays text. A key in a route's format may carry its type after a colon
 * ("userId:long"); keyOf gives the key without it.
 */
public class ExtrasProvider {

    private final Map<String, Integer> types = new HashMap<>();

    private void declare(String[] keys, int type) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            types.put(key, type);
        }
    }

    public void setIntExtras(String[] keys) {
        declare(keys, 1);
    }

    public void setKeys(String[] keys) {
        declare(keys, 1);
    }

    public void addValueKeys(String[] keys) {
        declare(keys, 1);
    }

    public void setOptionalKeys(String[] keys) {
        declare(keys, 1);
    }

    public void setLongExtras(String[] keys) {
        declare(keys, 2);
    }

    public void setRequiredKeys(String[] keys) {
        declare(keys, 2);
    }

    public void setPassThroughKeys(String[] keys) {
        declare(keys, 2);
    }

    public void setBooleanKeys(String[] keys) {
        declare(keys, 3);
    }

    public void addFlagKeys(String[] keys) {
        declare(keys, 3);
    }

    public int typeOf(String key) {
        Integer type = types.get(key);
        return type != null ? type : -1;
    }

    public String keyOf(String key) {
        int colon = key.indexOf(':');
        return colon > 0 ? key.substring(0, colon) : key;
    }
}
