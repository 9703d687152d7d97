// Stand-in for the X5 web view SDK's ValueCallback (com.tencent.smtt.sdk), which is not available
// here: receives one value, as android.webkit.ValueCallback does.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
