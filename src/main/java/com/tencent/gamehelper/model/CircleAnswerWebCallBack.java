/*
 * Carries a single result string, set once through the constructor.
 */
package com.tencent.gamehelper.model;

/**
 * 从网页进入圈子问答详情 时，需要回调
 */
public class CircleAnswerWebCallBack {
    public String resultString;

    public CircleAnswerWebCallBack(String resultString) {
        this.resultString = resultString;
    }
}
