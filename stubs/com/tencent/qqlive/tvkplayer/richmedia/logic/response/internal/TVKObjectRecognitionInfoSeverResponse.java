// Stand-in for the video player SDK (TVK player), which cannot be had here: the object-recognition
// server's answer as the SDK's getter parses it (return code, message, data), kept as set.
package com.tencent.qqlive.tvkplayer.richmedia.logic.response.internal;

import java.util.ArrayList;

public class TVKObjectRecognitionInfoSeverResponse {
    private int mRet;
    private String mMsg;
    private TVKObjectRecognitionInfoSeverData mData;

    public int getRet() {
        return mRet;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public TVKObjectRecognitionInfoSeverData getObjectRecognitionInfoSeverData() {
        return mData;
    }

    public void setObjectRecognitionInfoSeverData(TVKObjectRecognitionInfoSeverData data) {
        mData = data;
    }

    public static class TVKObjectRecognitionInfoSeverData {
        private int mErrcode;
        private String mErrMsg;
        private ArrayList<TVKObjectRecognitionAnaylysedData> mAnaylysedDataArrayList = new ArrayList<>();

        public int getErrcode() {
            return mErrcode;
        }

        public void setErrcode(int errcode) {
            mErrcode = errcode;
        }

        public String getErrMsg() {
            return mErrMsg;
        }

        public void setErrMsg(String errMsg) {
            mErrMsg = errMsg;
        }

        public ArrayList<TVKObjectRecognitionAnaylysedData> getAnaylysedDataArrayList() {
            return mAnaylysedDataArrayList;
        }

        public void setAnaylysedDataArrayList(ArrayList<TVKObjectRecognitionAnaylysedData> list) {
            mAnaylysedDataArrayList = list;
        }
    }

    public static class TVKObjectRecognitionAnaylysedData {
        private int mType;
        private ArrayList<TVKObjectRecognitionAnaylysedValue> mValues = new ArrayList<>();

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public ArrayList<TVKObjectRecognitionAnaylysedValue> getObjectRecognitionAnaylysedVaules() {
            return mValues;
        }

        public void setObjectRecognitionAnaylysedVaules(ArrayList<TVKObjectRecognitionAnaylysedValue> values) {
            mValues = values;
        }
    }

    public static class TVKObjectRecognitionAnaylysedValue {
        private long mTimeMs;
        private String mStartId;

        public long getTimeMs() {
            return mTimeMs;
        }

        public void setTimeMs(long timeMs) {
            mTimeMs = timeMs;
        }

        public String getStartId() {
            return mStartId;
        }

        public void setStartId(String startId) {
            mStartId = startId;
        }
    }
}
