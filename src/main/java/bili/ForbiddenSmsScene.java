/*
 * Network request that sends one forbiddenSms integer to /play/dnfallowsms. The response is
 * ignored and onNetEnd always returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/*
*禁止私信
* */
public class ForbiddenSmsScene extends LegacyNetScene
{
    private Map<String, Object> params;

    /**
     * The int is boxed into the map as an Integer, and getRequestParams returns that same map.
     */
    public ForbiddenSmsScene(int forbiddenSms){
        params = new HashMap<String, Object>();
        params.put("forbiddenSms",forbiddenSms);
    }

    @Override
    public String getSceneCmd()
    {
        return "/play/dnfallowsms";
    }

    @Override
    protected Map<String, Object> getRequestParams()
    {
        return params;
    }

    @Override
    protected int onNetEnd(int errorCode, int errorCode1, String errMsg, JSONObject data)
    {
        return 0;
    }
}
