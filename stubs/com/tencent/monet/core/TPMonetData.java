// Stand-in for the Monet video post-processing SDK, which cannot be had here: a datum handed to the
// engine: a texture and the format of its pixels.
package com.tencent.monet.core;

public class TPMonetData {
    public TPMonetDataFormat mFormat;
    public TPMonetTexture mTexture;

    /** Named as the protocol's DataDef.DataFormat values, which are looked up by name. */
    public enum TPMonetDataFormat {
        RGBA8888, RGBA32F
    }
}
