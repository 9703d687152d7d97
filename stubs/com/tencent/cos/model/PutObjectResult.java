// Stand-in for the object storage SDK's PutObjectResult (com.tencent.cos.model), which is not
// available here: where the uploaded object is (resource_path: /appid/bucket/cosPath) and the URL
// it is read from (access_url).
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String resource_path;
    public String access_url;
}
