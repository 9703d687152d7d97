/*
 * Requests upload signatures for a list of files in a single MomentSignRequest, then writes each
 * returned sign, expiry and bucket back onto the UploadFile objects. updateListSign numbers the
 * files from 1 in a JSON object of their destPath values and sends it as the request content. The
 * callback reads data.signList keyed by the same 1-based numbers, fills in the matching files and
 * reports to UpdateSignListener with the appId from the response. The list passed in is itself
 * changed and handed back to the listener.
 */
package com.tencent.gamehelper.manager;

import bili.MomentSignRequest;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.model.UploadFile;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSignManager {
    private static volatile CheckSignManager instance;

    public CheckSignManager() {
    }

    public static CheckSignManager getInstance() {
        if (instance == null) {
            synchronized (CheckSignManager.class) {
                if (instance == null) {
                    instance = new CheckSignManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the request, attaches the callback and queues it on SceneCenter. Results arrive only
     * through the callback.
     */
    private void getMomentSign(String appId, int sceneId, int openComment, NetEndListener callback, String content){
        MomentSignRequest sceneSign = new MomentSignRequest(appId, sceneId, openComment, content);
        sceneSign.setCallback(callback);
        SceneCenter.getInstance().sendInBackground(sceneSign);
    }

    public void updateListSign(List<UploadFile> list, String appId, int sceneId, int openComment,
                               final UpdateSignListener updateListSignListener) {
        // Without a listener no request is sent, because the results would have nowhere to go.
        if (updateListSignListener == null) {
            return;
        }

        // A null list goes to onFailed. An empty list still sends a request whose content is "{}".
        if (list != null && list.size() >= 0){
            JSONObject listContent = new JSONObject();
            for (int index=0; index < list.size(); index++){
                UploadFile temp = list.get(index);
                try {
                    // Keys are 1-based. Example: two files give {"1": destPathA, "2": destPathB}.
                    listContent.put("" + (index + 1), temp.destPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final List<UploadFile> uploadFileList = list;
            final String tmpAppId = appId;
            final NetEndListener listener = new NetEndListener() {
                @Override
                public void onNetEnd(int seq, int type, String errMsg, JSONObject data, Object userData) {
                    // Success needs both of the first two callback values to be 0. Anything else
                    // goes to onFailed with errMsg.
                    if (0 == type && 0 == seq) {
                        String appId="";
                        if (data != null) {
                            JSONObject dataNode = data.optJSONObject("data");
                            if (dataNode != null) {
                                for (int i = 0; i < uploadFileList.size(); i++) {
                                    UploadFile temp = uploadFileList.get(i);
                                    //获取签名
                                    JSONObject signList = dataNode.optJSONObject("signList");
                                    if (signList != null) {
                                        // Uses index i+1 to match the key built for the request. A
                                        // file with no entry keeps its previous sign and expired
                                        // but still gets the bucket.
                                        JSONObject listNode = signList.optJSONObject("" + (i + 1));
                                        if (listNode != null) {
                                            temp.sign = listNode.optString("sign");
                                            temp.expired = listNode.optInt("expired");
                                        }
                                    }
                                    // appId and bucket are read from the same node on every pass.
                                    // appId stays "" if data or its data node is missing, and
                                    // Success is still called with the files unchanged.
                                    appId = dataNode.optString("appId");
                                    temp.bucket = dataNode.optString("bucket");
                                }
                            }
                        }
                        updateListSignListener.Success(uploadFileList, appId);
                    }else {
                        updateListSignListener.onFailed(errMsg);
                    }

                }
            };

            getMomentSign(tmpAppId, sceneId, openComment, listener, listContent.toString());
        }else {
            updateListSignListener.onFailed("图片数列为空");
        }
    }

    public interface UpdateSignListener {
        void Success(List<UploadFile>list, String appId);
        void onFailed(String failString);
    }
}
