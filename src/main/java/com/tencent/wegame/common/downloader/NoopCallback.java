/*
 * Empty Callback2 methods, so a subclass overrides only the events it needs.
 */
package com.tencent.wegame.common.downloader;

/**
 * 如果不需要处理回调事件，这个类可以直接使用
 */
public class NoopCallback<T> implements Downloader.Callback2<T> {
    @Override
    public void onResult(String tag, Downloader.ResultCode code, T result) {
    }

    @Override
    public void onFailed(String tag) {
    }
}
