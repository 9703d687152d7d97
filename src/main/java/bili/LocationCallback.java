/*
 * Callback contract for a location fix or a failure with its code and message.
 */
package bili;

public interface LocationCallback {
    void onLocation(double lat, double lon);

    void onFailed(int errorCode, String errMsg);
}
