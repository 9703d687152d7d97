package com.tencent.gamehelper.ui.xuanwu;

/** 下载管理器状态**/
enum State{
    /** 正在检测升级**/
    CHECKINGFORUPDATES,
    /** 检测升级成功**/
    CHECKFORUPDATESUCCESS,
    /** 检测升级失败**/
    CHECKFORUPDATESFAIL,
    /** 下载中**/
    DOWNLOADING,
    /** 下载失败**/
    DOWNLOADFAIL,
    /** 下载完成**/
    DOWNLOADFINISH
}
