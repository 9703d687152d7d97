// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerError {
    public java.lang.String name() {
        return null;
    }
}
