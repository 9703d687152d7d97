// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): a post's picture, a local file.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
