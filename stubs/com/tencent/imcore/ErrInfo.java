// Stand-in for the legacy IM core's ErrInfo (com.tencent.imcore), which is not available here
// (the core is native): why one item of a batch operation failed: the account, the code, the text.
package com.tencent.imcore;

public class ErrInfo {
    private final String identifier;
    private final int code;
    private final String err;

    public ErrInfo(String identifier, int code, String err) {
        this.identifier = identifier;
        this.code = code;
        this.err = err;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }
}
