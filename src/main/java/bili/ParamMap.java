/*
 * A fluent builder around a raw HashMap: each put method returns this so calls can be chained, and
 * getParams returns the map itself.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    private Map params = new HashMap();

    private ParamMap putParam(String key, Object value) {
        // A null value is skipped with a warning and the key stays absent. Only putObject and
        // putString can pass null, because the other methods box primitives.
        if (null == value) {
            DelegatingLogger.warnFormat("MethodParamsBuilder", "parms:%s is empty ,just ignore.", key);
            return this;
        }
        params.put(key, value);
        return this;
    }

    public Map getParams() {
        return params;
    }

    public ParamMap putInt(String key, int value) {
        return putParam(key, value);
    }

    public ParamMap putLong(String key, long value) {
        return putParam(key, value);
    }

    public ParamMap putObject(String key, Object value) {
        return putParam(key, value);
    }

    public ParamMap putString(String key, String value) {
        return putParam(key, value);
    }

    public ParamMap putBoolean(String key, boolean value) {
        return putParam(key, value);
    }
}
