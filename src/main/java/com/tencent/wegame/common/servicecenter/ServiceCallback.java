package com.tencent.wegame.common.servicecenter;

import com.tencent.gamehelper.ServiceState;

/**
 * Receives the outcome of a service call and what the service returned with it.
 */
public interface ServiceCallback {
    void onResult(ServiceState state, Object result);
}
