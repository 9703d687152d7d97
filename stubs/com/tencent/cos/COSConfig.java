// Stand-in for the object storage SDK's COSConfig (com.tencent.cos), which is not available here:
// the storage region to use.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {
    private COSEndPoint endPoint = COSEndPoint.COS_GZ;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public COSEndPoint getEndPoint() {
        return endPoint;
    }
}
