// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): a post's text, picture
// and web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;

    @Override
    public String toString() {
        return "text=" + (textObject == null ? null : textObject.text)
                + ", image=" + (imageObject == null ? null : imageObject.imagePath)
                + ", page=" + (mediaObject == null ? null : mediaObject.title + " " + mediaObject.actionUrl);
    }
}
