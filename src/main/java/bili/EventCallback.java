package bili;

/**
 * Receives an event as an int code, two long values and an optional object.
 */
public interface EventCallback {

    /**
     * 回调事件
     * @param eventCode 事件码
     * @param eventType 事件项
     * @param paramData 携带的参数数据
     * @param extra 附加对象
     */
    void onEvent(int eventCode, long eventType, long paramData, Object extra);
}
