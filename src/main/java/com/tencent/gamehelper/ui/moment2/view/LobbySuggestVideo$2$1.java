/*
 * A Callback whose callback method ignores its arguments and does nothing.
 */
package com.tencent.gamehelper.ui.moment2.view;

import com.tencent.common.util.Callback;

class LobbySuggestVideo$2$1 implements Callback {
    @Override
    public void callback(Object... args) {
    }
}
