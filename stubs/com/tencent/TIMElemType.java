// Stand-in for the legacy IM SDK's TIMElemType (com.tencent), which is not available here: the
// kind of a message element.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File
}
