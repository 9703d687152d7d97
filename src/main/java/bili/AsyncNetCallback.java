/*
 * Adapts a network completion into two steps. onNetEnd stores the codes and JSON in the fields,
 * runs parseResponse on the calling thread, then posts onResult with the parsed value through
 * UiThreadExecutor.execute.
 */
package bili;

import org.json.JSONObject;

/**
 * 异步回调
 * 1. 实现parseResponse 做bean解析，在onNetEnd中直接调用
 * 2. 实现onResult, 通过UiThreadExecutor投递执行
 */
public abstract class AsyncNetCallback<T> implements NetEndListener {
    protected int resultCode;
    protected int errorCode;
    protected JSONObject resultJson;

    /**
     * True only when both codes are 0 and a JSON body arrived; it reads the values last written by
     * onNetEnd.
     */
    protected boolean isSuccess() {
        return resultCode == 0 && errorCode == 0 && resultJson != null;
    }

    @Override
    public final void onNetEnd(int resultCode, int errorCode, String tips, JSONObject json, Object userData) {
        this.resultCode = resultCode;
        this.errorCode = errorCode;
        resultJson = json;
        // Parsing finishes before the post, so onResult receives a ready value and does no JSON
        // work itself.
        T result = parseResponse(resultCode, errorCode, tips, json, userData);
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onResult(resultCode, errorCode, tips, result, userData);
            }
        });
    }

    /**
     * 处理 JSON 解析操作
     *
     * @return 处理完成的结果对象
     */
    protected abstract T parseResponse(int resultCode, int errorCode, String tips, JSONObject json, Object userData);

    /**
     * 处理解析后的结果
     */
    protected abstract void onResult(int resultCode, int errorCode, String tips, T data, Object userData);
}
