/*
 * Abstract source of request headers and parameters. getExtra returns null unless a subclass
 * overrides it.
 */
package bili;

import java.util.Map;

public abstract class NetParams {

    public abstract Map<String, String> getHeaders();
    public abstract Map<String, Object> getParams();
    public Map<String,Object> getExtra(String key){
        return null;
    }
}
