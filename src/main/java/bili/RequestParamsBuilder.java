package bili;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the parameters of a scene's request, one put at a time.
 */
public class RequestParamsBuilder {

    private final Map<String, Object> params = new HashMap<>();

    public static RequestParamsBuilder create() {
        return new RequestParamsBuilder();
    }

    public RequestParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
