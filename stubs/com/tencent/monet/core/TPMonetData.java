// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet.core;

public class TPMonetData {
    public static com.tencent.monet.core.TPMonetData.TPMonetDataFormat TPMonetDataFormat;
    public java.lang.Object mFormat;
    public com.tencent.monet.core.TPMonetTexture mTexture;
    public static class TPMonetDataFormat {
        public java.lang.Object valueOf(java.lang.Object a0) {
            return null;
        }
    }
}
