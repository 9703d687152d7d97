package com.tencent.common.util;

import java.io.Serializable;

/**
 * A result handed back with whatever values the caller's contract names; each implementation
 * reads them by position.
 */
public interface Callback extends Serializable {
    void callback(Object... objs);
}
