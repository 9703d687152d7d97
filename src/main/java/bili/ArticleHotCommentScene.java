/*
 * Builds a network request for an article's hot comments. The command path carries the article id,
 * the source and a fixed reqnum of 10; for example, article "123" with source 2 gives
 * "/article/123/hotcomment?source=2&reqnum=10". The full URL is the base URL followed by that
 * path.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.Map;

public class ArticleHotCommentScene extends LegacyNetScene {
    private String articleId;
    private int source;
    private String baseUrl;

    public ArticleHotCommentScene(String articleId, int source, String baseUrl) {
        this.articleId = articleId;
        this.source = source;
        this.baseUrl = baseUrl;

        setCmd(getSceneCmd());
    }

    @Override
    public String getSceneCmd() {
        return "/article/" + articleId + "/hotcomment?source=" + source + "&reqnum=10";
    }

    @Override
    public String getUrl() {
        String path = getSceneCmd();
        return baseUrl + path;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // No separate parameters are sent; every request value is already in the query string from
        // getSceneCmd.
        return null;
    }
}
