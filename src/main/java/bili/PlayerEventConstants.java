/*
 * Holds player event names and a UUID cache keyed by integer. UuidProvider returns the cached
 * string for a key and generates one through UuidComputation on the first request. The event
 * classes pair a fixed event name with optional string arguments. Four of them expose shared
 * singletons, and the two seek events are built fresh each time.
 */
package bili;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * 事件名称常量
 */
public final class PlayerEventConstants {
   public static final HashMap<String, String> stringCache  = new HashMap<>(0);
   /**
    * getUuid reads and writes this map while holding the provider's lock.
    */
   public static final SparseArray<String> uuidCache = new SparseArray<String>();
   public static final UuidProvider uuidProvider = new UuidProvider();

   public static final class UuidProvider {
      /**
       * Synchronized so that two callers asking for the same new key cannot both generate and
       * store different values. A generator is built on every call but run only on a cache miss,
       * so each later call for a key returns the first value stored.
       */
      public final synchronized String getUuid(int cacheKey, Context context) {
         NullChecks.checkNotNullParam(context, "context");
         UuidComputation generator = new UuidComputation(context);
         String cachedValue = uuidCache.get(cacheKey);
         if (cachedValue == null) {
            cachedValue = generator.invoke();
            uuidCache.put(cacheKey, cachedValue);
         }
         return cachedValue;
      }
   }

   public static abstract class PlayerEvent {
      public final String eventName;
      /**
       * The seek events pass seek_type and its value here as two separate entries.
       */
      public final String[] args;

      public PlayerEvent(String eventName, String... args) {
         NullChecks.checkNotNullParam(eventName, "event");
         NullChecks.checkNotNullParam(args, "args");
         this.eventName = eventName;
         this.args = args;
      }
   }

   public static final class PlayerStartEvent extends  PlayerEvent {
      public static final PlayerStartEvent INSTANCE =new PlayerStartEvent();

      public PlayerStartEvent() {
         super("player.player.start.all.player");
      }
   }

   public static final class PauseEvent extends PlayerEvent {
      public static final PauseEvent INSTANCE = new  PauseEvent();

      public PauseEvent() {
         super("player.player.pause.all.player");
      }
   }

   public static final class ResumeEvent extends PlayerEvent {
      public static final ResumeEvent INSTANCE = new ResumeEvent();

      public ResumeEvent() {
         super("player.player.resume.all.player");
      }
   }

   public static final class SwitchSpeedEvent extends PlayerEvent  {
      public static final SwitchSpeedEvent INSTANCE = new SwitchSpeedEvent();

      public SwitchSpeedEvent() {
         super("player.player.switch-speed.0.player");
      }
   }

   /**
    * Uses the same event name as SeekByTypeTwoEvent; only the seek_type value, 1 or 2, tells them
    * apart.
    */
   public static final class SeekByTypeOneEvent extends PlayerEvent {
      public SeekByTypeOneEvent() {
         super("player.player.seek.all.player", "seek_type", "1");
      }
   }

   public static final class SeekByTypeTwoEvent extends  PlayerEvent {
      public SeekByTypeTwoEvent() {
         super("player.player.seek.all.player", "seek_type", "2");
      }
   }
}
