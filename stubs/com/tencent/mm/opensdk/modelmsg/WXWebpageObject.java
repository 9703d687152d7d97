// Stand-in for the WeChat open SDK's WXWebpageObject (com.tencent.mm.opensdk.modelmsg), which is
// not available here: a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public String toString() {
        return "webpageUrl=" + webpageUrl;
    }
}
