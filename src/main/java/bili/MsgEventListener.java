/*
 * Single-method listener that receives a MsgId together with an untyped payload object.
 */
package bili;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public interface MsgEventListener {
	public void onMessage(MsgId message, Object object);
}
