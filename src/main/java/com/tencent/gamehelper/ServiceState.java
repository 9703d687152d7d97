package com.tencent.gamehelper;

/**
 * How a call through the service center ended.
 */
public enum ServiceState {
    SUCCESS,
    FAIL
}
