/*
 * Declares the JNI entry points of the native processing library. A static block calls
 * TPMonetNativeLibraryLoader and records in mMonetLoadSucess whether that call returned without
 * UnsupportedOperationException. initMonetProcess stores the Java callback and passes native init
 * a weak reference to this object; deInitMonetProcess clears that callback before native teardown.
 * onPrintLog is private and static and is never called from Java. It turns native log lines into
 * MonetLogger calls by level.
 */
package com.tencent.monet.core;

import bili.MonetLogger;

import com.tencent.monet.TPMonetNativeLibraryLoader;

import java.lang.ref.WeakReference;

public class TPMonetProcessNative
{
    private static final String TAG                = "[Monet]TPMonetProcessNative";
    private static final int    TEXTURE_TYPE_OES   = 1000;
    private static final int    TEXTURE_TYPE_2D    = 1001;
    private long                mNativeMonetContext = 0;
    private long                mNativeMonetCallback = 0;
    private ITPMonetProcessCallback mMonetProcessCallback = null;

    private static boolean      mMonetLoadSucess   = false;
    /**
     * Only the first nTagLen and nMsgLen bytes are decoded as UTF-8, so a 64-byte buffer with
     * nTagLen 7 gives a seven-byte tag. Levels map 0 to error through 4 to verbose, and any other
     * level is dropped.
     */
    private static void onPrintLog(int nLevel, byte[] tag, int nTagLen, byte[] msg, int nMsgLen){
        try{
            String strtag = new String(tag, 0, nTagLen, "UTF-8");
            String strmsg = new String(msg, 0, nMsgLen, "UTF-8");
            if(nLevel == 0) MonetLogger.error(strtag, strmsg);
            else if(1 == nLevel) MonetLogger.warn(strtag, strmsg);
            else if(2 == nLevel) MonetLogger.info(strtag, strmsg);
            else if(3 == nLevel) MonetLogger.debug(strtag, strmsg);
            else if(4 == nLevel) MonetLogger.verbose(strtag, strmsg);
        }
        catch(OutOfMemoryError e) {
            MonetLogger.error(TAG, e.toString());
        }
        catch (Throwable th) {
            MonetLogger.error(TAG, th.toString());
        }
    }

    public TPMonetProcessNative() {

        MonetLogger.info(TAG, "TPMonetProcessNative!");
    }

    public void deInitMonetProcess() {
        try {
            // The callback is dropped before native teardown runs, and stays dropped even if
            // deInit throws.
            mMonetProcessCallback = null;
            deInit();
        } catch (Throwable th) {
            MonetLogger.error(TAG, "deInitMonetProcess failed" + th.toString());
        }
    }
    public boolean initMonetProcess(ITPMonetProcessCallback callback) {
        boolean ret = false;
        try {
            mMonetProcessCallback = callback;
            // A WeakReference does not keep this object reachable, whatever native code does with
            // the handle.
            ret = initProcess(new WeakReference<TPMonetProcessNative>(this));
        } catch (Throwable th) {
            MonetLogger.error(TAG, "initMonetProcess failed" + th.toString());
        }
        return ret;
    }

    public native void deInit();
    public native boolean initProcess(Object weak_this);
    public native TPMonetTexture createMonetTexture(String client_name, int event_id, int event, int error, int cost_time);
    public native boolean registerProcessProtocol(String proto_buf, byte[] net_str, int net_str_len);
    public native TPMonetTexture createMonetTextureWithProto(String monet_buf, byte[] proto_str, int proto_len, int event_id, int event, int error);
    public native boolean run(String process_buf);
    public native void setParams(String process_buf, byte[] process_buf_ori, int process_buf_ori_len);
    public native void setData(String client_name, TPMonetData data);
    public native long getDataCallbackHandler();

    static
    {
        try
        {
            TPMonetNativeLibraryLoader.e(null);
            mMonetLoadSucess = true;
        }
        catch(UnsupportedOperationException ex){
            MonetLogger.error(TAG, "load monet" + ex.toString());
            mMonetLoadSucess = false;
        }
    }
}
