/*
 * Builds a request for the comment counts of one or more target ids under a source, carrying every
 * parameter in the URL query string instead of in the parameter map.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAmountScene extends LegacyNetScene
{
    private String baseUrl;
    private List<String> targetIds;
    private int source;

    public CommentAmountScene(List<String> targetIds, int source, String baseUrl)
    {
        this.targetIds = targetIds;
        this.source = source;
        this.baseUrl = baseUrl;
        // The command is fixed here from the ids and source given to the constructor.
        setCmd(getSceneCmd());
    }

    public CommentAmountScene(String targetids, int source, String baseUrl)
    {
        this.targetIds = new ArrayList<>();
        this.targetIds.add(targetids);
        this.source = source;
        this.baseUrl = baseUrl;
        setCmd(getSceneCmd());
    }

    @Override
    protected Map<String, Object> getRequestParams()
    {
        // There is no parameter map, because all parameters are already in the command string.
        return null;
    }

    @Override
    public String getSceneCmd()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/article/batchcommentnum?");
        stringBuilder.append("source").append("=").append(source).append("&");

        // A null id list sends only the source parameter.
        int size = targetIds != null ? targetIds.size() : 0;
        for (int i = 0; i < size; i++)
        {
            // Each id adds its own pair; example: source 2 with ids a and b gives
            // /article/batchcommentnum?source=2&targetid[]=a&targetid[]=b& with a trailing
            // ampersand.
            stringBuilder.append("targetid[]").append("=").append(targetIds.get(i)).append("&");
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUrl()
    {
        // The command is rebuilt on every call and the full URL is logged at debug level.
        String url = baseUrl + getSceneCmd();
        TLog.d("CommentAmountScene", "url >> " + url);
        return url;
    }
}
