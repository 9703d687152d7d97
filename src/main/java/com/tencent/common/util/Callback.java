package com.tencent.common.util;

/**
 * A result handed back with whatever values the caller's contract names; each implementation
 * reads them by position.
 */
public interface Callback {
    void callback(Object... objs);
}
