package com.tencent.gamehelper.nz.wxapi;

import com.tencent.gamehelper.wxapi.BaseWXEntryActivity;

/**
 * WeChat answers the app at <package>.wxapi.WXEntryActivity; the work is BaseWXEntryActivity's.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
