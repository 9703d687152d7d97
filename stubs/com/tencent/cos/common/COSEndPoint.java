// Stand-in for the object storage SDK's COSEndPoint (com.tencent.cos.common), which is not
// available here: the storage regions.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ, COS_SH, COS_TJ
}
