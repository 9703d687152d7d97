// Stand-in for the legacy IM core's QrEventType (com.tencent.imcore), which is not available here
// (the core is native): the kinds of quality events the SDK reports.
package com.tencent.imcore;

public enum QrEventType {
    kEventSendFile, kEventRecvFile
}
