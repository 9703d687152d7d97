/*
 * Single-method callback that receives one push message object.
 */
package bili;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public interface MessageListener {
    void onMessage(MessageV3 msg);
}
