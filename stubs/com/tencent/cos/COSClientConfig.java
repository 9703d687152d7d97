// Stand-in for the object storage SDK's COSClientConfig (com.tencent.cos), which is not available
// here: the client's settings.
package com.tencent.cos;

public class COSClientConfig extends COSConfig {
}
