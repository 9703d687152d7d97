package bili;

/**
 * 支持泛型的回调接口
 *
 * @param <T> 要解析的数据对象类型
 */
public interface SceneCallback<T> {
    /**
     * 业务及网络数据返回
     *
     * @param errCode scene 返回的错误码
     * @param data    解析到的 data 对象
     * @param others  附加信息
     */
    void onResult(int errCode, T data, Object others);

    /**
     * 网络回调异常错误码
     *
     * @param errorType netscene 请求出错
     * @param errCode   scene 返回的详细错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorType, int errCode, String errorMsg);
}
