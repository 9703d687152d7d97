// Stand-in for the video ad SDK's AdServiceHandler (com.tencent.ads.view), which is not available
// here: what the host app offers the ad view. The app only hands one over.
package com.tencent.ads.view;

public interface AdServiceHandler {
}
