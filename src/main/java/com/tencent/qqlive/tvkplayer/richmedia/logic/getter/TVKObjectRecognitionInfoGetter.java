/*
 * Sends object-recognition queries for a region of a video frame to a rich-media server and
 * reports the matches to a listener. requestWithParam validates the request, serializes vid, time
 * and box to JSON, and posts it asynchronously. It then records the param and its callback in a
 * map, keyed by an id taken from a static counter. HTTP callbacks are reposted to a Handler on the
 * supplied looper, where the response is parsed and each analysed entry is reduced to its value
 * nearest the requested time. Each finished request is removed from the map before the listener
 * hears of it, and stopWithRequestId marks the callback cancelled so that a late response is
 * dropped.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic.getter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
import com.tencent.qqlive.tvkplayer.richmedia.logic.request.TVKObjectRecognitionInfoGetterRequestParam;
import com.tencent.qqlive.tvkplayer.richmedia.logic.request.TVKRichMediaInfoGetterRequestParam;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.TVKObjectRecognitionInfoGetterResponse;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.TVKObjectRecognitionInfoGetterResponse.TVKObjectRecognitionInfoGetterResponseData;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKAbstractHttpCallbackImpl;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedData;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedValue;
import com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal.TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionInfoSeverData;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfigUrl;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpProcessorFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKVideoInfoErrorCodeUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKObjectRecognitionInfoGetter implements ITVKRichMediaInfoGetter{

    private static final String TAG = "TVKRichMedia[TVKObjectRecognitionInfoGetter.java]";

    /**
     * In-flight requests keyed by request id. An entry is added after postAsync and removed by
     * stop, notifyFailure or notifySucess. The stored param supplies timeMs when the response is
     * converted.
     */
    private Map<Integer, TVKRichMediaInfoGetterRequestHttpCallbackPair> mRequestIdRequestHttpCallbackPair;

    private ITVKRichMediaInfoGetterListener mRichMediaInfoGetterListener;
    private Looper mWorkLooper;
    /**
     * Handler bound to the work looper. Response parsing, cancellation checks and listener calls
     * all run on that looper's thread.
     */
    private Handler mEventHandler;

    /**
     * Static, so ids come from one counter shared by every getter instance. incrementAndGet bumps
     * before returning, so the first id handed out is 2000001.
     */
    private static AtomicInteger sRequestId = new AtomicInteger(2000000);

    /**
     * The looper passed here decides which thread runs response handling and listener callbacks.
     */
    public TVKObjectRecognitionInfoGetter(Looper looper){

        mWorkLooper = looper;
        mEventHandler = new Handler(mWorkLooper);
        mRequestIdRequestHttpCallbackPair = new HashMap<Integer, TVKRichMediaInfoGetterRequestHttpCallbackPair>();
    }

    @Override
    public int requestWithParam(
            TVKRichMediaInfoGetterRequestParam requestParam) throws IllegalArgumentException {

        TVKLogUtil.i(TAG, "requestWithParam:"+requestParam);

        if(requestParam == null){
            throw new IllegalArgumentException("requestParam is null");
        }

        // Type 1 is the only type accepted, and the cast below relies on this check.
        if(requestParam.getRichMediaGetterType() != 1){
            throw new IllegalArgumentException("requestParam's media getter type:"+requestParam.getRichMediaGetterType()+"is wrong");
        }

        TVKObjectRecognitionInfoGetterRequestParam objectRecognitionInfoGetterRequestParam = (TVKObjectRecognitionInfoGetterRequestParam) requestParam;

        if(objectRecognitionInfoGetterRequestParam.getBox() == null
                || TextUtils.isEmpty(objectRecognitionInfoGetterRequestParam.getVid())){
            throw new IllegalArgumentException("box or vid is null or empty");
        }

        // The id is taken before serialization, so if building the body throws, that id is used up
        // and nothing is stored for it.
        int requestId = sRequestId.incrementAndGet();

        byte[] postContent = null;
        try{
            postContent = createPostBytesWithRequestParam(objectRecognitionInfoGetterRequestParam);
        }catch (Exception e) {

            // Wraps the JSON failure text so callers only have to handle the one exception type
            // declared by this method.
            throw new IllegalArgumentException(e.toString());
        }

        // The callback carries the request id so that its handlers can report under that id and
        // let the conversion look up the stored param.
        TVKObjectRecognitionHttpCallbackImpl objectRecognitionHttpCallbackImpl = new TVKObjectRecognitionHttpCallbackImpl();
        objectRecognitionHttpCallbackImpl.setRequestId(requestId);

        TVKLogUtil.i(TAG, "requestId:"+requestId+", url:"+TVKConfigUrl.rich_media_cgi_host);

        Map<String, String> httpHeaders =  new HashMap<String, String>();
        httpHeaders.put("Content-Type", "application/json");
        httpHeaders.put("Accept", "application/json");

        // The timeout comes from the player config value object_recognition_network_timeout, and
        // the response arrives on the callback defined below.
        TVKHttpProcessorFactory.getInstance().postAsync(TVKConfigUrl.rich_media_cgi_host, httpHeaders, postContent, TVKMediaPlayerConfig.PlayerConfig.object_recognition_network_timeout.getValue().intValue(), objectRecognitionHttpCallbackImpl);

        // The pair is stored after the post is issued; convertSeverResponseToGetterResponse later
        // reads timeMs from this entry.
        mRequestIdRequestHttpCallbackPair.put(requestId, new TVKRichMediaInfoGetterRequestHttpCallbackPair(objectRecognitionInfoGetterRequestParam, objectRecognitionHttpCallbackImpl));

        return requestId;
    }

    @Override
    public void setRichMediaInfoGetterListener(ITVKRichMediaInfoGetterListener listener) {
        mRichMediaInfoGetterListener = listener;
    }

    @Override
    public void stopWithRequestId(int requestId) {

        TVKLogUtil.i(TAG, "stopWithRequestId:"+requestId);

        if(!mRequestIdRequestHttpCallbackPair.containsKey(requestId)){
            TVKLogUtil.w(TAG, "stopWithRequestId return coz it didn't request or did finished");
            return ;
        }

        TVKRichMediaInfoGetterRequestHttpCallbackPair pair = mRequestIdRequestHttpCallbackPair.get(requestId);
        TVKObjectRecognitionHttpCallbackImpl httpCallbackImpl  = pair.mObjectRecognitionHttpCallback;

        httpCallbackImpl.setCancled(true);

        mRequestIdRequestHttpCallbackPair.remove(requestId);
    }

    /**
     * Keeps the original param, needed for its timeMs, together with the callback, needed for
     * cancellation, for each outstanding request.
     */
    private static class TVKRichMediaInfoGetterRequestHttpCallbackPair{

        TVKObjectRecognitionInfoGetterRequestParam mObjectRecognitionInfoGetterRequestParam;
        TVKObjectRecognitionHttpCallbackImpl mObjectRecognitionHttpCallback;
        public TVKRichMediaInfoGetterRequestHttpCallbackPair(
                TVKObjectRecognitionInfoGetterRequestParam requestParam,
                TVKObjectRecognitionHttpCallbackImpl httpCallback) {
            super();
            mObjectRecognitionInfoGetterRequestParam = requestParam;
            mObjectRecognitionHttpCallback = httpCallback;
        }
    }

    /**
     * Non-static inner class, so it can reach mEventHandler and the outer getter's notify and
     * parse methods.
     */
    private class TVKObjectRecognitionHttpCallbackImpl extends TVKAbstractHttpCallbackImpl{

        /**
         * For InvalidResponseCodeException, the HTTP response code becomes the reported error
         * code. For any other IOException, the code is derived from the exception's cause by
         * TVKVideoInfoErrorCodeUtil.
         */
        private void handleOnFailure(final IOException failureException) {

            // A cancelled request has already been removed from the map by stopWithRequestId, so
            // nothing is reported for it.
            if(this.isCancled()){

                TVKLogUtil.i(TAG, "onFailure, current request is cancled, ignore");
                return ;
            }

            TVKLogUtil.w(TAG, "server onFailure:"+failureException);


            int errcode;

            if(failureException instanceof InvalidResponseCodeException){

                InvalidResponseCodeException invalidResponseCodeException = (InvalidResponseCodeException) failureException;
                errcode = invalidResponseCodeException.responseCode;
            }else{

                errcode = TVKVideoInfoErrorCodeUtil.getErrCodeByThrowable(failureException.getCause());
            }

            String errmsg = failureException!=null?failureException.toString():null;

            notifyFailure(this.getRequestId(), errcode, errmsg);
        }

        /**
         * Checks run in a fixed order: cancellation, JSON parsing, the top-level ret, then the
         * data errcode. The first failing check reports its own code and message. The result is
         * converted and sent only when all of them pass.
         */
        private void handleOnSucessHttpResponse(
                HttpResponse httpResponse) {

            if(this.isCancled()){

                TVKLogUtil.i(TAG, "onSuccess, current request is cancled, ignore");
                return ;
            }

            TVKObjectRecognitionInfoSeverResponse objectRecognitionInfoSeverResponse = null;
            try{

                objectRecognitionInfoSeverResponse = parseHttpResponse(httpResponse);
            }catch (JSONException e) {

                TVKLogUtil.e(TAG, e);
                // A JSON parse error has no server code, so the code is derived from the
                // exception's cause, just as for network failures.
                int errcode = TVKVideoInfoErrorCodeUtil.getErrCodeByThrowable(e.getCause());

                notifyFailure(this.getRequestId(), errcode, e.toString());
                return ;
            }

            // A nonzero ret makes parseHttpResponse return before reading "data". This check must
            // therefore come before any access to the data object.
            if(objectRecognitionInfoSeverResponse.getRet() != 0){

                notifyFailure(this.getRequestId(), objectRecognitionInfoSeverResponse.getRet(), objectRecognitionInfoSeverResponse.getMsg());
                return ;
            }

            if(objectRecognitionInfoSeverResponse.getObjectRecognitionInfoSeverData() == null
                    || objectRecognitionInfoSeverResponse.getObjectRecognitionInfoSeverData().getErrcode() != 0){

                notifyFailure(this.getRequestId(),
                        objectRecognitionInfoSeverResponse.getObjectRecognitionInfoSeverData().getErrcode(), objectRecognitionInfoSeverResponse.getObjectRecognitionInfoSeverData().getErrMsg());

                return ;
            }

            TVKObjectRecognitionInfoGetterResponse getterResponse = convertSeverResponseToGetterResponse(
                    this.getRequestId(), objectRecognitionInfoSeverResponse);

            notifySucess(this.getRequestId(), getterResponse);
        }

        // http callbacks are handed over to the work looper
        @Override
        public void onFailure(final IOException failureException) {

            // The parameter is final so that the anonymous Runnable can capture it. Posting defers
            // all handling to the work looper.
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleOnFailure(failureException);
                }
            });
        }

        @Override
        public void onSuccess(final HttpResponse httpResponse) {

            // Same handoff as onFailure, so success and failure handling for a request share one
            // thread with the map updates made in the notify methods.
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleOnSucessHttpResponse(httpResponse);
                }
            });
        }

    }

    /**
     * For each analysed entry, picks the value whose time is nearest the requested timeMs.
     * Example: a request at 5000 with values at 4200, 5300 and 6000 gives offsets 800, 300 and
     * 1000, so 5300 is chosen. The strict less-than keeps the earlier value on a tie. An entry
     * with no values yields response data that carries only its type.
     */
    private TVKObjectRecognitionInfoGetterResponse convertSeverResponseToGetterResponse(int requestId, TVKObjectRecognitionInfoSeverResponse objectRecognitionInfoSeverResponse){

        // The entry is still present here because the notify methods, which remove it, run only
        // after this conversion returns.
        long timeMs = mRequestIdRequestHttpCallbackPair.get(requestId).mObjectRecognitionInfoGetterRequestParam.getTimeMs();

        ArrayList<TVKObjectRecognitionInfoGetterResponseData> objectRecognitionInfoGetterResponseDatas = new ArrayList<TVKObjectRecognitionInfoGetterResponse.TVKObjectRecognitionInfoGetterResponseData>();
        for(TVKObjectRecognitionAnaylysedData anaylysedData: objectRecognitionInfoSeverResponse.getObjectRecognitionInfoSeverData().getAnaylysedDataArrayList()){

            // Starting at Long.MAX_VALUE lets the first value always win the comparison, whatever
            // its offset.
            long offsetMs = Long.MAX_VALUE;
            TVKObjectRecognitionAnaylysedValue closestValueAnaylysedValue = null;
            for(TVKObjectRecognitionAnaylysedValue anaylysedValue: anaylysedData.getObjectRecognitionAnaylysedVaules()){

                //get the closest value to timeMs
                if(Math.abs(anaylysedValue.getTimeMs()-timeMs) < offsetMs){

                    offsetMs = Math.abs(anaylysedValue.getTimeMs()-timeMs);
                    closestValueAnaylysedValue = anaylysedValue;
                }
            }

            TVKObjectRecognitionInfoGetterResponseData responseData = new TVKObjectRecognitionInfoGetterResponseData();
            responseData.setType(anaylysedData.getType());
            if(closestValueAnaylysedValue != null){
                responseData.setTimeMs(closestValueAnaylysedValue.getTimeMs());
                responseData.setStarId(closestValueAnaylysedValue.getStartId());
            }

            objectRecognitionInfoGetterResponseDatas.add(responseData);

        }

        TVKObjectRecognitionInfoGetterResponse objectRecognitionInfoGetterResponse = new TVKObjectRecognitionInfoGetterResponse();
        objectRecognitionInfoGetterResponse.setResponseDatas(objectRecognitionInfoGetterResponseDatas);

        return objectRecognitionInfoGetterResponse;
    }

    /**
     * Removes the entry first, so a later stopWithRequestId for this id only logs a warning. The
     * listener receives the fixed value 105 together with the HTTP, server or derived error code.
     */
    private void notifyFailure(int requestId, int errCode, String errMsg){


        mRequestIdRequestHttpCallbackPair.remove(requestId);

        if(mRichMediaInfoGetterListener != null){

            mRichMediaInfoGetterListener.onRichMediaInfoGetterError(this, requestId, 105, errCode, errMsg);
        }
    }

    /**
     * Same order as notifyFailure: the entry is removed before the listener is called, so the
     * request counts as finished even if the listener then calls back into this getter.
     */
    private void notifySucess(int requestId, TVKObjectRecognitionInfoGetterResponse responeData){

        mRequestIdRequestHttpCallbackPair.remove(requestId);

        if(mRichMediaInfoGetterListener != null){

            mRichMediaInfoGetterListener.onRichMediaInfoGetterResponse(this, requestId, responeData);
        }
    }


    /**
     * Decodes the body as UTF-8. ret and msg are read with optInt and optString, which give 0 and
     * "" when a key is absent, so a body without "ret" is treated as success. When ret is 0,
     * "data" is required, and getJSONObject throws JSONException if it is missing, which the
     * success handler reports as a failure.
     */
    private TVKObjectRecognitionInfoSeverResponse parseHttpResponse(HttpResponse httpResponse) throws JSONException{


        TVKObjectRecognitionInfoSeverResponse objectRecognitionInfoSeverResponse = new TVKObjectRecognitionInfoSeverResponse();

        String responseString = new String(httpResponse.mData,Charset.forName("UTF-8"));

        TVKLogUtil.i(TAG, "server response:"+responseString);

        JSONObject responseJSON = new JSONObject(responseString);

        objectRecognitionInfoSeverResponse.setRet(responseJSON.optInt("ret"));
        objectRecognitionInfoSeverResponse.setMsg(responseJSON.optString("msg"));

        if(objectRecognitionInfoSeverResponse.getRet() != 0){

            return objectRecognitionInfoSeverResponse;
        }

        JSONObject dataJObject = responseJSON.getJSONObject("data");

        objectRecognitionInfoSeverResponse.setObjectRecognitionInfoSeverData(parseResponseData(dataJObject));

        return objectRecognitionInfoSeverResponse;
    }

    /**
     * Follows the same pattern one level down: errcode and errmsg default to 0 and "" when absent.
     * A missing or empty analysed_data yields an empty list, never null, so the conversion loop
     * runs zero times and the listener receives an empty result.
     */
    private TVKObjectRecognitionInfoSeverData parseResponseData(JSONObject dataObject)throws JSONException{


        TVKObjectRecognitionInfoSeverData objectRecognitionInfoSeverData = new TVKObjectRecognitionInfoSeverData();

        objectRecognitionInfoSeverData.setErrcode(dataObject.optInt("errcode"));
        objectRecognitionInfoSeverData.setErrMsg(dataObject.optString("errmsg"));

        if(objectRecognitionInfoSeverData.getErrcode() != 0){

            return objectRecognitionInfoSeverData;
        }

        ArrayList<TVKObjectRecognitionAnaylysedData> anaylysedDataArrayList = new ArrayList<TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedData>();

        JSONArray anaysedDataJsonArray =  dataObject.optJSONArray("analysed_data");
        if(anaysedDataJsonArray != null && anaysedDataJsonArray.length() > 0){

            for(int i=0;i<anaysedDataJsonArray.length();++i){

                JSONObject anaysedDataJsonObject = (JSONObject) anaysedDataJsonArray.get(i);

                anaylysedDataArrayList.add(parseAnalysedData(anaysedDataJsonObject));
            }

        }

        // The list is always set, even when empty, so convertSeverResponseToGetterResponse can
        // iterate it without a null check.
        objectRecognitionInfoSeverData.setAnaylysedDataArrayList(anaylysedDataArrayList);


        return objectRecognitionInfoSeverData;
    }

    /**
     * "type" is required. "value" is read as a string and parsed again as a JSON array, so the
     * server sends the array embedded as text. A missing key or malformed text throws
     * JSONException back to the success handler.
     */
    private TVKObjectRecognitionAnaylysedData parseAnalysedData(JSONObject analysedDataObject) throws JSONException{


        TVKObjectRecognitionAnaylysedData analysedData = new TVKObjectRecognitionAnaylysedData();

        analysedData.setType(analysedDataObject.getInt("type"));

        ArrayList<TVKObjectRecognitionAnaylysedValue> objectRecognitionAnaylysedVaules = new ArrayList<TVKObjectRecognitionInfoSeverResponse.TVKObjectRecognitionAnaylysedValue>();

        String value = analysedDataObject.getString("value");
        JSONArray valueArray = new JSONArray(value);

        for(int i=0;i<valueArray.length();++i){

            JSONObject valueJsonObject = (JSONObject) valueArray.get(i);
            objectRecognitionAnaylysedVaules.add(parseValueObject(valueJsonObject));
        }

        analysedData.setObjectRecognitionAnaylysedVaules(objectRecognitionAnaylysedVaules);

        return analysedData;
    }

    /**
     * Both "time", read as milliseconds into a long, and "starid" are required. Either one missing
     * throws JSONException and fails the whole response.
     */
    private TVKObjectRecognitionAnaylysedValue parseValueObject(JSONObject valueObject) throws JSONException{


        TVKObjectRecognitionAnaylysedValue objectRecognitionAnaylysedValue = new TVKObjectRecognitionAnaylysedValue();

        objectRecognitionAnaylysedValue.setTimeMs(valueObject.getLong("time"));

        objectRecognitionAnaylysedValue.setStartId(valueObject.getString("starid"));
        return objectRecognitionAnaylysedValue;
    }

    /**
     * Builds a body of the form {"vid":..., "time":..., "box":{...}}. The box carries the region's
     * upper-left corner, width and height along with the total width and height. JSON put failures
     * surface to requestWithParam, which rethrows them as IllegalArgumentException.
     */
    private byte[] createPostBytesWithRequestParam(TVKObjectRecognitionInfoGetterRequestParam objectRecognitionInfoGetterRequestParam) throws JSONException{


        JSONObject postObject  = new JSONObject();

        postObject.put("vid", objectRecognitionInfoGetterRequestParam.getVid());
        postObject.put("time", objectRecognitionInfoGetterRequestParam.getTimeMs());

        JSONObject boxObject = new JSONObject();
        boxObject.put("upper_left_x", objectRecognitionInfoGetterRequestParam.getBox().getUpperLeftX());
        boxObject.put("upper_left_y", objectRecognitionInfoGetterRequestParam.getBox().getUpperLeftY());
        boxObject.put("width", objectRecognitionInfoGetterRequestParam.getBox().getWidth());
        boxObject.put("height", objectRecognitionInfoGetterRequestParam.getBox().getHeight());
        boxObject.put("total_width", objectRecognitionInfoGetterRequestParam.getBox().getTotalWidth());
        boxObject.put("total_height", objectRecognitionInfoGetterRequestParam.getBox().getTotalHeight());

        postObject.put("box", boxObject);

        byte[] postBytes = postObject.toString().getBytes();

        TVKLogUtil.i(TAG, "post content:"+postObject);

        return postBytes;
    }
}
