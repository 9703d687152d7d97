// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet.core;

public class TPMonetTexture {
    public java.lang.Object mFormat;
    public java.lang.Object mFrameBufferId;
    public java.lang.Object mHeight;
    public java.lang.Object mName;
    public java.lang.Object mTextureId;
    public java.lang.Object mTextureType;
    public java.lang.Object mWidth;
}
