/*
 * Gives the process model a native interface that does not throw. Each method forwards to one
 * TPMonetProcessNative instance, catches any Throwable, logs it and returns a fallback of null,
 * false or 0. Callers must therefore read null textures, false results and a zero handler as
 * failures. It also derives from each byte array the length arguments that the native signatures
 * require.
 */
package com.tencent.monet.core;

import bili.MonetLogger;

public class TPMonetProcessNativeWrapper {
    private static final String TAG = "[Monet]TPMonetProcessNativeWrapper";
    private TPMonetProcessNative mMonetProcessNative = null;

    public TPMonetProcessNativeWrapper() {
        mMonetProcessNative = new TPMonetProcessNative();
    }

    /**
     * Arguments pass through by position: the model's type, format, width and height arrive here
     * as event_id, event, error and cost_time, in that order.
     */
    public TPMonetTexture createMonetTexture(String client_name, int event_id, int event, int error, int cost_time) {

        TPMonetTexture monetTexture = null;
        try {
            monetTexture = mMonetProcessNative.createMonetTexture(client_name, event_id, event, error, cost_time);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
        return monetTexture;
    }

    public void deInit() {

        try {
            mMonetProcessNative.deInitMonetProcess();
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
    }

    /**
     * Zero is both the fallback when the native call throws and whatever native code returns, so
     * callers cannot tell the two apart.
     */
    public long getDataCallbackHandler() {

        long handler = 0;
        try {
            handler = mMonetProcessNative.getDataCallbackHandler();
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
        return handler;
    }

    public boolean initProcess(ITPMonetProcessCallback callback) {
        boolean ret = false;

        try {
            ret = mMonetProcessNative.initMonetProcess(callback);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }

        return ret;
    }

    public boolean registerProcessProtocol(String proto_buf, byte[] net_buf_str) {
        boolean ret = false;

        try {
            // Reading length inside the try means a null array becomes a caught
            // NullPointerException and a false result rather than a crash.
            ret = mMonetProcessNative.registerProcessProtocol(proto_buf, net_buf_str, net_buf_str.length);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }

        return ret;
    }

    public boolean run(String process_buf) {

        boolean ret = false;

        try {
            ret = mMonetProcessNative.run(process_buf);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }

        return ret;
    }

    public void setData(String tex_buf, TPMonetData monetData) {

        try {
            mMonetProcessNative.setData(tex_buf, monetData);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
    }

    public void setParams(String process_buf, byte[] process_buf_ori) {

        try {
            // A null array fails on length inside the try and is only logged, so the parameters
            // are not set.
            mMonetProcessNative.setParams(process_buf, process_buf_ori, process_buf_ori.length);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
    }

    /**
     * Goes to the WithProto native entry; a null proto_str fails on length inside the try and
     * yields null.
     */
    public TPMonetTexture createMonetTexture(String monet_buf, byte[] proto_str, int event_id, int event, int error) {
        TPMonetTexture monetTexture = null;

        try {
            monetTexture = mMonetProcessNative.createMonetTextureWithProto(monet_buf, proto_str, proto_str.length, event_id, event, error);
        } catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
        return monetTexture;
    }
}
