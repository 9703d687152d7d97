/*
 * Holds the description of one locally stored module config as a serializable bean filled through
 * setters. It records a name, version, file path, checksum, download URL and a raw map of extras,
 * and clear() resets all of them so the same instance can be reused.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalConfigDesc implements Serializable
{
  private static final long serialVersionUID = -4181054232097245845L;
  private String checksum = "";
  private String downloadUrl = "";
  private Map extras = new HashMap();
  private String filePath = "";
  private String moduleName = "";
  private String version = "";

  public void clear()
  {
    try
    {
      this.moduleName = "";
      this.version = "";
      this.filePath = "";
      this.checksum = "";
      this.downloadUrl = "";
      // The map is emptied in place rather than replaced, so a reference obtained earlier from
      // getExtras sees the change.
      this.extras.clear();
      return;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  public String getChecksum()
  {
    return this.checksum;
  }

  /**
   * Returns the live map, not a copy, so changes made through it alter this object and are undone
   * by clear.
   */
  public Map getExtras()
  {
    return this.extras;
  }

  public String getFilePath()
  {
    return this.filePath;
  }

  public String getModuleName()
  {
    return this.moduleName;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void setChecksum(String paramString)
  {
    this.checksum = paramString;
  }

  public void setDownloadUrl(String paramString)
  {
    this.downloadUrl = paramString;
  }

  public void setFilePath(String paramString)
  {
    this.filePath = paramString;
  }

  public void setModuleName(String paramString)
  {
    this.moduleName = paramString;
  }

  public void setVersion(String paramString)
  {
    this.version = paramString;
  }
}
