/*
 * Request that uploads a batch of Behavior records to the "/moment/syncusereventdata" command.
 * getRequestParams builds the parameter map: an optional userId, the gameId and an events field.
 * onNetEnd ignores the response, so the listener the caller attaches handles the outcome.
 */
package com.tencent.gamehelper.stat.app;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: the scene of behaviors report
 */
public class ReportScene extends LegacyNetScene {

    private String userId;

    private long gameId;

    private List<Behavior> behaviors;

    @Override
    public String getSceneCmd() {
        return "/moment/syncusereventdata";
    }

    public ReportScene(List<Behavior> behaviors, String userId, long gameId) {
        this.behaviors = behaviors;
        this.userId = userId;
        this.gameId = gameId;
    }

    /**
     * Leaves userId null, so getRequestParams omits the userId parameter.
     */
    public ReportScene(List<Behavior> behaviors, long gameId) {
        this.behaviors = behaviors;
        this.gameId = gameId;
    }

    public List<Behavior> getBehaviors() {
        return behaviors;
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errMsg, JSONObject response) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        if (null==behaviors){
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("gameId", gameId);

        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < behaviors.size(); i++) {
                // Each record becomes its own JSON string holding only @Expose fields, and
                // array.put stores it as a string. The events field is therefore a JSON array of
                // strings, e.g. ["{\"iAppid\":1,...}"], not an array of objects.
                String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(behaviors.get(i));
                array.put(json);
                TLog.d("ReprotScene", "behaviors:" + json);
            }
            params.put("events", array.toString());
        }

        return params;
    }
}
