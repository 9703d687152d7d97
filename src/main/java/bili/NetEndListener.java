package bili;

import org.json.JSONObject;

/**
 * 网络请求结束回调接口
 */
public interface NetEndListener {

    /**
     * 网络请求结束时调用
     * @param errCode 错误码
     * @param retCode 返回码
     * @param msg 消息
     * @param data 返回数据
     * @param userData 用户数据
     */
    void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData);
}
