/*
 * Network scene that sends a moment id and an operate code to the /moment/bottommoment command.
 * The constructor fills the parameter map that getRequestParams returns, and onNetEnd ignores the
 * reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentOperateScene extends LegacyNetScene
{
    private Map<String, Object> params = new HashMap<>();

    public MomentOperateScene(long momentId, int operate)
    {
        this.params.put("momentId", Long.valueOf(momentId));
        this.params.put("operate", Integer.valueOf(operate));
    }

    @Override
    protected Map<String, Object> getRequestParams()
    {
        return this.params;
    }

    @Override
    public String getSceneCmd()
    {
        return "/moment/bottommoment";
    }

    @Override
    protected int onNetEnd(int sceneType, int netCode, String netDesc, JSONObject jsonData)
    {
        return 0;
    }
}
