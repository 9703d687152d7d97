// Stand-in for the push SDK's MQTT exception (com.tencent.android.tpns.mqtt), which is not
// available here: an MQTT failure with a reason code, a cause, or both.
package com.tencent.android.tpns.mqtt;

public class MqttException extends Exception {
    public static final short REASON_CODE_CLIENT_EXCEPTION = 0;

    private final int reasonCode;

    public MqttException(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public MqttException(Throwable cause) {
        super(cause);
        this.reasonCode = REASON_CODE_CLIENT_EXCEPTION;
    }

    public MqttException(int reasonCode, Throwable cause) {
        super(cause);
        this.reasonCode = reasonCode;
    }

    @Override
    public String getMessage() {
        Throwable cause = getCause();
        return cause != null ? cause.toString() : "MQTT error " + reasonCode;
    }
}
