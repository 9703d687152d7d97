/*
 * Checks connectivity through the TCall native library. prepare initialises it with false, where
 * the accelerator passes true, and check ignores its argument and tests the tunnel for the global
 * tunnel key.
 */
package com.tencent.mna.tcall;

import com.tencent.mna.base.jni.TCallJni;
import com.tencent.mna.global.GlobalState;
import com.tencent.mna.service.probe.Probe;

/**
 * TCall 测速能力
 * 
 *
 */
public class TCallProbe implements Probe {

    @Override
    public int prepare() {
        return TCallJni.init(false);
    }

    @Override
    public String getInfo() {
        return TCallJni.getInfo();
    }

    @Override
    public int check(int i) {
        return TCallJni.checkTunnel(GlobalState.tunnelKey);
    }
}
