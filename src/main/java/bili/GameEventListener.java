/*
 * Deprecated callback that receives an event id together with an untyped data payload.
 */
package bili;

import com.tencent.gamehelper.event.EventId;

@Deprecated
public interface GameEventListener extends MarkerInterface {
    void eventProc(EventId eventId, Object data);
}
