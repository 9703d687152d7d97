/*
 * Holds fixed build constants: a release build type, debugging off, and a package name.
 */
package com.tencent.mna.ztsdk.database;

public final class DownloadBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.tencent.mna.ztsdk.download";
}
