// Stand-in for the push SDK's XGPushShowedResult (com.tencent.android.tpush), which is not available here: the
// report that a notification was shown. The app only logs that it came.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
