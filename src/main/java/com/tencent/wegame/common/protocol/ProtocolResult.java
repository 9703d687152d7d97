/*
 * Base result of a protocol request. result holds a code, 0 for success and negative constants for
 * failures, and errMsg holds an optional message. The error message strings are read from app
 * resources once, in the static block, when the class is first loaded, so AppContextHolder must
 * already hold the app context at that point.
 */
package com.tencent.wegame.common.protocol;

import android.content.res.Resources;

import bili.AppContextHolder;
import bili.StringResIds;

import com.tencent.common.model.NonProguard;

/**
 * 请求结果返回值
 * 
 */
public class ProtocolResult implements NonProguard {

    // 返回值
    public int result;
    
    // 错误信息
    public String errMsg;
    
    // result出错时候的错误码
    public static final int RESULT_CODE_SUCCESS = 0; // 请求成功
    public static final int RESULT_CODE_UNKNOWN = -1;                // 未知错误
    public static final int RESULT_CODE_TIMEOUT = -2;                // 请求超时
    public static final int RESULT_CODE_SENDFAIL = -3;               // 消息发送失败
    public static final int RESULT_CODE_SERVERFAIL = -4;             // 服务器处理失败
    public static final int RESULT_CODE_NO_NETWORK = -5;             // 无网络
    public static final int RESULT_CODE_PROTO_PACK = -7;             // 打包错误
    public static final int RESULT_CODE_INVALID_PARAM = -8;          // 非法参数
    public static final int RESULT_CODE_TOKEN_FAIL = -9;             // token失败

    public static final String ERROR_MSG__UNKNOWN;
    public static final String ERROR_MSG__TIMEOUT;
    public static String ERROR_MSG__SENDFAIL;
    public static final String ERROR_MSG__SERVERFAIL;
    public static final String ERROR_MSG__NO_NETWORK;
    public static final String ERROR_MSG__PROTO_PACK;
    public static final String ERROR_MSG__INVALID_PARAM;
    public static final String ERROR_MSG__TOKEN_FAIL;

    /**
     * This must stay above the static block: static initializers run in textual order, and the
     * block reads this field.
     */
    private static final Resources resources = AppContextHolder.getAppContext().getResources();

    static {
        ERROR_MSG__UNKNOWN = resources.getString(StringResIds.error_msg_unknown);
        ERROR_MSG__TIMEOUT = resources.getString(StringResIds.error_msg_timeout);
        ERROR_MSG__SENDFAIL = resources.getString(StringResIds.error_msg_sendfail);
        ERROR_MSG__SERVERFAIL = resources.getString(StringResIds.error_msg_serverfail);
        ERROR_MSG__NO_NETWORK = resources.getString(StringResIds.error_msg_no_network);
        ERROR_MSG__PROTO_PACK = resources.getString(StringResIds.error_msg_proto_pack);
        ERROR_MSG__INVALID_PARAM = resources.getString(StringResIds.error_msg_invalid_param);
        ERROR_MSG__TOKEN_FAIL = resources.getString(StringResIds.error_msg_token_fail);
    }

    /**
     * A new result starts as RESULT_CODE_UNKNOWN with no message, so success has to be set
     * explicitly.
     */
    public ProtocolResult() {
        result = RESULT_CODE_UNKNOWN;
        errMsg = null;
    }
}
