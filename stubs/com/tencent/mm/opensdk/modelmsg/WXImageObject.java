// Stand-in for the WeChat open SDK's WXImageObject (com.tencent.mm.opensdk.modelmsg), which is not
// available here: an image file to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public String toString() {
        return "imagePath=" + imagePath;
    }
}
