/*
 * Exception for security-related MQTT failures, built from a reason code, a cause or both, each
 * handed straight to the matching MqttException constructor.
 */
package com.tencent.android.tpns.mqtt;

public class MqttSecurityException extends MqttException {
    public MqttSecurityException(int reasonCode) {
        super(reasonCode);
    }

    public MqttSecurityException(Throwable cause) {
        super(cause);
    }

    public MqttSecurityException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }
}
