// Stand-in for the Monet video post-processing SDK, which cannot be had here: a texture of the
// post-processing engine (a device): its ids, size, format, name and type.
package com.tencent.monet.core;

public class TPMonetTexture {
    public int mTextureId;
    public int mFrameBufferId;
    public int mWidth;
    public int mHeight;
    public int mFormat;
    public String mName;
    public int mTextureType;
}
