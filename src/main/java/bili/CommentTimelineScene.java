/*
 * Describes a comment-timeline request whose parameters all sit in the command's query string, so
 * getRequestParams supplies none.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.Map;

public class CommentTimelineScene extends LegacyNetScene {

    private String baseUrl;
    private String articleId;
    private int source;
    private int page;


    public CommentTimelineScene(String articleId, int page, int source, String baseUrl) {
        this.articleId = articleId;
        this.page = page;
        this.source = source;
        this.baseUrl = baseUrl;
        this.setCmd(getSceneCmd());
    }

    @Override
    public String getSceneCmd() {
        // Page size is fixed at 10; e.g. article "42", source 1, page 3 give
        // /article/42/comment/timeline?source=1&reqnum=10&page=3&delflag=1.
        return "/article/" + articleId + "/comment/timeline?source=" + source + "&reqnum=10&page=" + page + "&delflag=1";
    }


    @Override
    public String getUrl() {
        return baseUrl + getSceneCmd();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }
}
