/*
 * Sends a delete-comment request for an information article and, on success, broadcasts that the
 * article's comment count dropped by one. Both constructors fill the same parameter map, which
 * getRequestParams returns as the request body. The shorter constructor fixes "operate" to
 * "admin", while the longer one takes it from the caller.
 */
package com.tencent.gamehelper.ui.information.comment.menu;

import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelInfoCommentScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    public String getSceneCmd() {
        return "/trpc.yoyo.commentsvr.CommentAPI/DeleteComment";
    }

    public DelInfoCommentScene(int gameId, long infoId, long userId, long cuserId, long commentId) {
        this.params.put("gameId", gameId);
        this.params.put("iInfoId", infoId);
        this.params.put("userId", userId);
        this.params.put("cuserId", cuserId);
        this.params.put("commentId", commentId);
        this.params.put("operate", "admin");
        // belongId repeats the article id, and belongType is 1 for every request built here.
        this.params.put("belongId", infoId);
        this.params.put("belongType", 1);
    }

    public DelInfoCommentScene(int gameId, long infoId, long userId, long cuserId, long commentId, String operate) {
        this.params.put("gameId", gameId);
        this.params.put("iInfoId", infoId);
        this.params.put("userId", userId);
        this.params.put("cuserId", cuserId);
        this.params.put("commentId", commentId);
        this.params.put("operate", operate);
        this.params.put("belongId", infoId);
        this.params.put("belongType", 1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String message, JSONObject response) {
        // Success needs both the result and the return code to be 0. The event carries the article
        // id and a change of -1, so listeners can lower the count they show. The method returns 0
        // on every path.
        if (result == 0 && returnCode == 0) {
            final HashMap hashMap = new HashMap();
            hashMap.put("iInfoId", this.params.get("iInfoId"));
            hashMap.put("changeCount", -1);
            EventCenter.getInstance().postEventWithData(EventId.COMMENT_COUNT_CHANGE, hashMap);
        }
        return 0;
    }
}
