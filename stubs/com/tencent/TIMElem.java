// Stand-in for the legacy IM SDK's TIMElem (com.tencent), which is not available here: one
// element of a message: its kind, and the account of the IM instance it belongs to.
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;
    protected String identifier = "";
}
