/*
 * Enumerates release, debug and beta environments, each carrying a Chinese display name that
 * getEnvName returns.
 */
package com.tencent.gamehelper.env;

/**
 *环境类型
 */

public enum EnviromentType {
    EnvTypeRelease("正式环境"),
    EnvTypeDebug("测试环境"),
    EnvTypeBeta("预发布环境");

    EnviromentType(String displayName){
        this.displayName = displayName;
    }

    public String getEnvName(){
        return displayName;
    }

    private String displayName;
}
