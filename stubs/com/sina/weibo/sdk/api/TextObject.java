// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api): a post's text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
