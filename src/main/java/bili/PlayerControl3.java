/*
 * Contract for querying a player's readiness, buffering, duration and session, plus callback
 * setup.
 */
package bili;

public interface PlayerControl3 {

   void setCallback(KeyValueStore4 callback);

   boolean isReady();

   boolean isBuffered(long playbackPositionMs);

   long getDuration();

   PlayerSession getSession();
}
