// Stand-in for the Monet video post-processing SDK, which cannot be had here: the post-processing
// plugin of a player. Post-processing runs on the GPU, which is not here: prepare reports that it
// cannot start, so the player goes on drawing straight to its surface. What it is given is kept.
package com.tencent.monet;

import android.content.Context;
import android.graphics.SurfaceTexture;

import bili.MonetBridge;

import com.tencent.monet.protocol.TPMonetProtocol;

import java.util.HashMap;

public class TPMonetPlayerProcess implements MonetBridge {
    public static final int MONET_OK = 12000000;
    /** prepare's answer: no GPU to post-process on. */
    public static final int MONET_ERROR_NO_GPU = 12000001;
    private TPMonetProtocol.NetDef mNetDef;
    private final HashMap<String, TPMonetProtocol.Argument> mArguments = new HashMap<>();
    private Object mRenderObject;
    private int mVideoWidth;
    private int mVideoHeight;

    public TPMonetPlayerProcess(Context context) {
    }

    @Override
    public int prepare() {
        return MONET_ERROR_NO_GPU;
    }

    @Override
    public void applyNetDef(TPMonetProtocol.NetDef netDef) {
        mNetDef = netDef;
    }

    @Override
    public void applyArguments(HashMap<String, TPMonetProtocol.Argument> arguments) {
        if (arguments != null) {
            mArguments.putAll(arguments);
        }
    }

    /** No input surface: prepare never succeeds here. */
    @Override
    public SurfaceTexture m() {
        return null;
    }

    @Override
    public void o(int event, int arg1, int arg2) {
        // No processing runs, so a player event changes nothing.
    }

    @Override
    public void t(int width, int height, int cropLeft, int cropRight, int cropTop, int cropBottom, String blackList) {
        // Nothing is drawn, so there is nothing to crop.
    }

    @Override
    public void v(Object renderObject) {
        mRenderObject = renderObject;
    }

    @Override
    public void w() {
        mNetDef = null;
        mArguments.clear();
        mRenderObject = null;
    }

    public SurfaceTexture getInputSurface() {
        return m();
    }

    public void setRenderObject(Object renderObject) {
        v(renderObject);
    }

    public void setVideoCropInfo(int width, int height, int cropLeft, int cropRight, int cropTop, int cropBottom,
            String blackList) {
        t(width, height, cropLeft, cropRight, cropTop, cropBottom, blackList);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    /** The video's size changed. */
    public void u(int width, int height) {
        setVideoSize(width, height);
    }
}
