/*
 * Compile-time constants marking a release build with debug off, plus the core package name.
 */
package com.tencent.mna.ztsdk;

public final class SdkConfig {

    public static final boolean DEBUG = false;
    public static final String CORE_PACKAGE = "com.tencent.mna.ztsdk.core";
    public static final String BUILD_TYPE = "release";
}
