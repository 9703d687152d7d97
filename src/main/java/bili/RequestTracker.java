/*
 * Tracks requests in a weakly keyed set, so ones no longer referenced elsewhere can be garbage
 * collected. A strong pendingRequests list holds the requests that are waiting because of a pause.
 * The paused flag decides whether addRequest and restartUnfinished begin a request now or park it.
 * pause clears running and complete requests, pauseRunning pauses only running ones, and resume
 * begins any request that is neither complete nor running and then empties the pending list. All
 * bulk operations loop over ConcurrentQueues.getSnapshot of the set.
 */
package bili;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
   private boolean paused;
   private final List<Request2> pendingRequests = new ArrayList<Request2>();
   /**
    * Keys are weak, so this set alone does not keep a request alive.
    */
   private final Set<Request2> requests = Collections.newSetFromMap(new WeakHashMap<Request2, Boolean>());

   public void addRequest(@NonNull Request2 request) {
      this.requests.add(request);
      if (!this.paused) {
         request.begin();
      } else {
         // While paused, a new request is cleared and parked; resume is what begins it.
         request.clear();
         if (Log.isLoggable("RequestTracker", 2)) {
            Log.v("RequestTracker", "Paused, delaying request");
         }

         this.pendingRequests.add(request);
      }

   }

   public void clearRequests() {
      Iterator iterator = ConcurrentQueues.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         this.removeRequest((Request2)iterator.next());
      }

      // Pending entries are dropped last, after each tracked request has been removed and cleared.
      this.pendingRequests.clear();
   }

   public boolean isPaused() {
      return this.paused;
   }

   public void pause() {
      this.paused = true;
      Iterator iterator = ConcurrentQueues.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request2 request = (Request2)iterator.next();
         // Running and finished requests are both cleared and parked; requests that are neither
         // are left alone.
         if (request.isRunning() || request.isComplete()) {
            request.clear();
            this.pendingRequests.add(request);
         }
      }

   }

   public void pauseRunning() {
      this.paused = true;
      Iterator iterator = ConcurrentQueues.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request2 request = (Request2)iterator.next();
         // Only requests in flight are paused; completed ones keep their state.
         if (request.isRunning()) {
            request.pause();
            this.pendingRequests.add(request);
         }
      }

   }

   public boolean removeRequest(@Nullable Request2 request) {
      boolean removed = true;
      // A null request counts as removed and returns true without any other work.
      if (request == null) {
         return true;
      } else {
         boolean removedFromRequests = this.requests.remove(request);
         // Succeeds if the request was in either collection; one found only in the pending list
         // still returns true and is cleared.
         if (!this.pendingRequests.remove(request) && !removedFromRequests) {
            removed = false;
         }

         if (removed) {
            request.clear();
         }

         return removed;
      }
   }

   public void restartUnfinished() {
      Iterator iterator = ConcurrentQueues.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request2 request = (Request2)iterator.next();
         // Completed and already-cleared requests are skipped; the rest are cleared and then
         // restarted or parked.
         if (!request.isComplete() && !request.isCleared()) {
            request.clear();
            if (!this.paused) {
               request.begin();
            } else {
               this.pendingRequests.add(request);
            }
         }
      }

   }

   public void resume() {
      this.paused = false;
      Iterator iterator = ConcurrentQueues.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request2 request = (Request2)iterator.next();
         if (!request.isComplete() && !request.isRunning()) {
            request.begin();
         }
      }

      this.pendingRequests.clear();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append("{numRequests=");
      builder.append(this.requests.size());
      builder.append(", isPaused=");
      builder.append(this.paused);
      builder.append("}");
      return builder.toString();
   }
}
