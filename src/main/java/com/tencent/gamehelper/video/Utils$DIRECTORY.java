/*
 * Four plain enum constants with no fields or methods attached.
 */
package com.tencent.gamehelper.video;

public enum Utils$DIRECTORY {
    COMMON,
    CONTROLLERBASE,
    RECOMMOND,
    DLNA
}
