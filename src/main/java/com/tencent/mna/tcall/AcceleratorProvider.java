/*
 * Supplies the engine with one TCall-backed accelerator and one TCall probe, each created once per
 * provider instance and returned by every call to its getter.
 */
package com.tencent.mna.tcall;

import com.tencent.mna.engine.EngineProvider;
import com.tencent.mna.service.accel.Accelerator;
import com.tencent.mna.service.probe.Probe;

/**
 * 加速组件提供实现
 * 
 *
 */
public class AcceleratorProvider implements EngineProvider {
    private Accelerator accelerator = new TCallAccelerator();
    private Probe probe = new TCallProbe();

    @Override
    public Accelerator getAccelerator() {
        return accelerator;
    }

    @Override
    public Probe getProbe() {
        return probe;
    }
}
