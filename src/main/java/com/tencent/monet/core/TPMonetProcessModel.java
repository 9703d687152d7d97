/*
 * Runs a named native processing net on the shared handler thread. The constructor initializes the
 * native process before it returns. Nets, data and parameters are then queued in, run executes a
 * net and times it, and the createTexture methods allocate textures through native code. Because
 * every call goes through the same queue, addNet, setData and setParams calls made before run take
 * effect before the net runs. release tears down the native process, after which the model should
 * not be used.
 */
package com.tencent.monet.core;

import android.content.Context;

import bili.MonetEventCallback;
import bili.MonetRunner;
import bili.WaitingHandler;
import bili.MonetLogger;

import com.tencent.monet.protocol.TPMonetProtocol;

/**
 * Calls that return a result, including run, go through postAndWait. The setters are only posted
 * and return at once, so they execute later in queue order.
 */
public class TPMonetProcessModel implements MonetRunner
{
    private static final String TAG = "[Monet]TPMonetProcessModel";
    private WaitingHandler mProcessHandler = null;
    private Context mContext = null;
    private TPMonetProcessNativeWrapper mMonetProcess = null;
    private MonetEventCallback mCallback = null;
    /**
     * Carries run's boolean from the handler thread back to the caller, since the posted Runnable
     * cannot return a value.
     */
    private boolean mRunRet = false;
    /**
     * Milliseconds taken by the last native run call alone, measured on the handler thread; for
     * example, a start of 1000 and an end of 1016 stores 16.
     */
    public  long runtime;

    public TPMonetProcessModel(Context context, WaitingHandler handler) {
        mProcessHandler = handler;
        mContext = context;

        mMonetProcess = new TPMonetProcessNativeWrapper();
        // Blocks until native init has run, so later posted calls find the process initialized;
        // the boolean that initProcess returns is ignored.
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                mMonetProcess.initProcess(mMonetProcessCallback);
            }
        });
    }

    /**
     * Copies each field of the native-created texture into the caller's preallocated object,
     * because the Runnable cannot return one. On a null result the object keeps its defaults, so
     * createTexture never returns null, only an unfilled texture.
     */
    private void _createMonetTexture(String name, int type, int format, int width, int height, TPMonetTexture monetTexture) {
        try {
            TPMonetTexture monetTmp = mMonetProcess.createMonetTexture(name, type, format, width, height);
            if (monetTmp == null) {
                return;
            }

            monetTexture.mFrameBufferId = monetTmp.mFrameBufferId;
            monetTexture.mTextureId     = monetTmp.mTextureId;
            monetTexture.mHeight        = monetTmp.mHeight;
            monetTexture.mWidth         = monetTmp.mWidth;
            monetTexture.mFormat        = monetTmp.mFormat;
            monetTexture.mName          = monetTmp.mName;
            monetTexture.mTextureType   = monetTmp.mTextureType;
        } catch (NullPointerException e) {
            MonetLogger.error(TAG, "create monet texture failed, error: " + e);
        }
    }

    @Override
    public void addNet(final String netName, final TPMonetProtocol.NetDef net) {
        mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                MonetLogger.info("Monet", "register monet protocol");
                // The NetDef is serialized to protobuf bytes here, on the handler thread, and the
                // wrapper supplies their length to native code.
                mMonetProcess.registerProcessProtocol(netName, net.toByteArray());
            }
        });
    }

    @Override
    public TPMonetData createMonetData(String name, TPMonetProtocol.DataDef data, int width, int height, int type) {
        TPMonetData monetData = new TPMonetData();
        monetData.mTexture = createTexture(name, data, width, height, type);
        // The enum is matched by constant name, so every DataDef format name must also exist in
        // TPMonetDataFormat, or valueOf throws IllegalArgumentException on the caller's thread.
        monetData.mFormat = TPMonetData.TPMonetDataFormat.valueOf(data.getFormat().name());
        return monetData;
    }

    @Override
    public TPMonetTexture createTexture(final String name, final int type, final int format, final int width, final int height) {
        final TPMonetTexture monetTexture = new TPMonetTexture();
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                _createMonetTexture(name, type, format, width, height, monetTexture);
            }
        });
        return monetTexture;
    }

    @Override
    public long getRunTime() {
        return runtime;
    }

    @Override
    public void release() {
        MonetLogger.info(TAG, "RenderModel release start!");
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                MonetLogger.info(TAG, "RenderModel release!");
                mMonetProcess.deInit();
            }
        });
        MonetLogger.info(TAG, "ProcessModel release end!");
    }

    @Override
    public boolean run(final String netName) {
        // Reset before posting so the value from an earlier run cannot be returned; the wrapper
        // also yields false when the native call throws.
        mRunRet = false;

        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                long startime = System.currentTimeMillis();
                mRunRet = mMonetProcess.run(netName);
                long endtime = System.currentTimeMillis();
                runtime = endtime - startime;
            }
        });

        return mRunRet;
    }

    public void setData(final String dataName, final TPMonetData data) {
        mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                // The TPMonetData reference is handed to native code only when this runs, so
                // changes the caller makes to it before then are what native code sees.
                mMonetProcess.setData(dataName, data);
            }
        });
    }

    @Override
    public void setEventCallback(MonetEventCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setParams(final String name, final TPMonetProtocol.Argument params) {
        mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                mMonetProcess.setParams(name, params.toByteArray());
            }
        });
    }

    /**
     * This listener is the one handed to native init; its onEvent body is empty, so native events
     * do not reach mCallback.
     */
    private ITPMonetProcessCallback mMonetProcessCallback = new ITPMonetProcessCallback() {
        @Override
        public void onEvent(int event, long func, long user_data, Object obj) {
        }
    };

    public TPMonetTexture createTexture(final String name, final TPMonetProtocol.DataDef data, final int width, final int height, final int type) {
        final TPMonetTexture monetTexture = new TPMonetTexture();
        mProcessHandler.postAndWait(new Runnable() {
            @Override
            public void run() {
                _createMonetTexture(name, data, width, height, type, monetTexture);
            }
        });
        return monetTexture;
    }

    private void _createMonetTexture(String name, TPMonetProtocol.DataDef data, int width, int height, int type, TPMonetTexture monetTexture) {
        try {
            // The DataDef is serialized and native code builds the texture from that description
            // plus the given size and type.
            TPMonetTexture monetTmp = mMonetProcess.createMonetTexture(name, data.toByteArray(), width, height, type);
            if (monetTmp == null) {
                return;
            }

            monetTexture.mFrameBufferId = monetTmp.mFrameBufferId;
            monetTexture.mTextureId     = monetTmp.mTextureId;
            monetTexture.mHeight        = monetTmp.mHeight;
            monetTexture.mWidth         = monetTmp.mWidth;
            monetTexture.mFormat        = monetTmp.mFormat;
            monetTexture.mName          = monetTmp.mName;
            monetTexture.mTextureType   = monetTmp.mTextureType;
        } catch (NullPointerException e) {
            MonetLogger.error(TAG, "create monet texture failed, error: " + e);
        }
    }
}
