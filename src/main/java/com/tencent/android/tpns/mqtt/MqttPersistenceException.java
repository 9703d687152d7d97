/*
 * Exception for persistence failures, carrying an integer reason code, a cause or both, each
 * passed unchanged to MqttException; the no-argument form uses reason 0.
 */
package com.tencent.android.tpns.mqtt;

public class MqttPersistenceException extends MqttException {
    public static final short REASON_CODE_PERSISTENCE_IN_USE = 32200;

    public MqttPersistenceException() {
        super(0);
    }

    public MqttPersistenceException(int reason) {
        super(reason);
    }

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }

    public MqttPersistenceException(int reason, Throwable cause) {
        super(reason, cause);
    }
}
