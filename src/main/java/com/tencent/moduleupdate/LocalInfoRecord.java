/*
 * Records what is known locally about one downloadable package as a serializable bean: package
 * name, APK path, download URL, MD5, file size, version code, retry count, installed flag and an
 * extras map. The numeric fields start at -1 until a setter assigns them, the strings start empty
 * and installed starts false.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalInfoRecord
  implements Serializable
{
  private static final long serialVersionUID = 5884357669808215785L;
  private String apkPath = "";
  private Map extras = new HashMap();
  /**
   * Held as an int, so only sizes up to 2147483647 bytes fit; getFileSize returns -1 until
   * setFileSize runs.
   */
  private int fileSize = -1;
  private String packageName = "";
  private int retryCount = -1;
  private int versionCode = -1;
  private String md5 = "";
  private boolean installed = false;
  private String downloadUrl = "";
  
  public String getDownloadUrl()
  {
    return this.downloadUrl;
  }

  public Map getExtras()
  {
    return this.extras;
  }

  public String getMd5()
  {
    return this.md5;
  }

  public String getPackageName()
  {
    return this.packageName;
  }
  
  public boolean getInstalled()
  {
    return this.installed;
  }

  /**
   * Stores the caller's map itself, so later changes the caller makes show up here, and passing
   * null makes getExtras return null.
   */
  public void setExtras(Map paramMap)
  {
    this.extras = paramMap;
  }
  
  public void setApkPath(String paramString)
  {
    this.apkPath = paramString;
  }

  public void setDownloadUrl(String paramString)
  {
    this.downloadUrl = paramString;
  }

  public void setInstalled(boolean paramBoolean)
  {
    this.installed = paramBoolean;
  }

  public void setMd5(String paramString)
  {
    this.md5 = paramString;
  }

  public void setPackageName(String paramString)
  {
    this.packageName = paramString;
  }

  public void setRetryCount(int paramInt)
  {
    this.retryCount = paramInt;
  }

  public void setVersionCode(int paramInt)
  {
    this.versionCode = paramInt;
  }

  public int getFileSize()
  {
    return this.fileSize;
  }

  public void setFileSize(int paramInt)
  {
    this.fileSize = paramInt;
  }
}
