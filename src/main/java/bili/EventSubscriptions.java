/*
 * Records each subscription it makes through the EventCenter singleton so that unsubscribeAll can
 * undo them all in one pass. Id-based subscriptions are recorded only when EventCenter reports
 * success, while class-based ones are recorded without any check. Each record holds either an
 * event id with its observer or a class with its typed listener.
 */
package bili;

import com.tencent.gamehelper.event.EventId;

import java.util.ArrayList;
import java.util.List;

/** 管理事件订阅的类，记录所有订阅，可通过 unsubscribeAll 一次性取消 */
@Deprecated
public class EventSubscriptions {
  /**
   * unsubscribeAll does not clear this list, so its records stay after it runs.
   */
  private List<Subscription> subscriptions = new ArrayList<>();

  public EventSubscriptions() {
  }

  public void subscribeAll(GameEventListener observer, EventId... eventIds) {
    if (EventCenter.getInstance().addObserverForEvents(observer, eventIds)) {
      // Null varargs add no records, even when registration succeeded.
      if (eventIds != null) {
        for (EventId eventId : eventIds) {
          Subscription observerInfo = new Subscription(eventId, observer);
          subscriptions.add(observerInfo);
        }
      }
    }
  }

  public void subscribe(EventId id, GameEventListener listener) {
    if (EventCenter.getInstance().registerObserver(id, listener)) {
      subscriptions.add(new Subscription(id, listener));
    }
  }

  public <T> void subscribeClass(Class<T> clazz, TypedEventListener<? super T> listener) {
    EventCenter.getInstance().registerForClass(clazz, listener);
    // Recorded without checking any result of registerForClass.
    subscriptions.add(new Subscription(clazz, listener));
  }

  public void unsubscribeAll() {
    for( Subscription s : subscriptions ){
      // A record has only one of its two pairs set, depending on which constructor built it, so
      // each record takes one branch.
      if( s.eventId != null ){
        EventCenter.getInstance().removeObserver(s.eventId, s.observer);
      }
      if( s.clazz != null ){
        EventCenter.getInstance().unregisterForClass(s.clazz, s.listener);
      }
    }
  }

  private static class Subscription {
    EventId eventId;
    GameEventListener observer;
    Class clazz;
    TypedEventListener listener;

    private Subscription(EventId eventId, GameEventListener observer) {
      this.eventId = eventId;
      this.observer = observer;
    }

    public Subscription(Class clazz, TypedEventListener listener) {
      this.clazz = clazz;
      this.listener = listener;
    }
  }
}
