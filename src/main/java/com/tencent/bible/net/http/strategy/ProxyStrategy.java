package com.tencent.bible.net.http.strategy;

/**
 * How a request reaches the server: as the system decides, always through the device's proxy, or
 * always direct.
 */
public enum ProxyStrategy {
    DEFAULT,
    FORCE_PROXY,
    NO_PROXY
}
