package com.tencent.mna.base.upload;

import com.tencent.mna.net.callback.UploadCallback;

/**
 * 上报组件创建类，上报组件支持构建出不同的组件实例
 */
public class UploaderFactory {

    /**
     * 生成一个上报控制器
     * @param type 上报控制器类型 1:会话服务，其他:基础
     * @param sdkAppId sdk appid
     * @param writeKey 上报使用appid
     * @param openId 上报使用openid
     */
    public static Uploader create(int type, int sdkAppId,
            String writeKey, int openId) {
        return create(type, sdkAppId, writeKey, openId, null);
    }

    /**
     * 生成一个上报控制器
     * @param type 上报控制器类型 1:会话服务，其他:基础
     * @param sdkAppId sdk appid
     * @param writeKey 上报使用appid
     * @param openId 上报使用openid
     * @param callback 回调函数
     */
    public static Uploader create(int type, int sdkAppId,
            String writeKey, int openId, UploadCallback callback) {
        switch (type) {
            case 1:
                return new SessionUploader(sdkAppId, writeKey, openId, callback);
            case 0:

            default:
                return new BaseUploader(sdkAppId, writeKey, openId, callback);
        }
    }

}
