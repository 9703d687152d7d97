/*
 * Walks a queue of danmaku items once per draw pass, deciding for each whether to skip, filter,
 * measure, lay out and place it, and adds the results to the pass's SessionStats. submitDrawTask
 * loads the shared DrawTask with the draw state, stats and time threshold, then runs it over every
 * queue item while holding the queue's lock. processItem handles one item at a time, and
 * onPreExecute keeps stats.earliestItem at the earlier of itself and the last item processed.
 * Layout goes through the RenderStrategies per-type layouts, which are handed filterListener, so
 * setFilterEnabled decides whether defaultFilter's chain runs during layout. Per-item version
 * fields, compared with playerContext.versions, make totals, shown counts and exposure fire once
 * per item per version value.
 */
package bili;

import android.os.Handler;

import java.util.Map;

import tv.danmaku.android.log.BLog;

public class DanmakuDrawer extends BaseDanmakuPresenter {
   public final PlayerContext playerContext;
   public final RenderStrategies renderStrategies;
   public DrawTask drawTask = new DrawTask();
   public DanmakuConfig sceneConfig;
   public MessageCallback messageCallback;
   public DanmakuSession.SessionListener sessionListener;
   public RenderStrategies.FilterCallback filterListener;
   /**
    * Runs the chain's filters in array order and skips null slots. The first filter that matches
    * hides the item and makes the callback return true, and the filters after it are not run; the
    * value argument is not used.
    */
   public final RenderStrategies.FilterCallback defaultFilter = new RenderStrategies.FilterCallback() {
      public boolean applyFilters(DanmakuItem item, float value, int index, boolean fromCache) {
         PlayerContext context = DanmakuDrawer.this.playerContext;
         DanmakuFilterChain chain = context.filterChain;
         DanmakuConfig config = DanmakuDrawer.this.sceneConfig;
         boolean filtered = false;
         DanmakuFilterChain.DanmakuFilter[] filters = chain.filters;
         int count = filters.length;

         for(int i = 0; i < count; i++) {
            DanmakuFilterChain.DanmakuFilter filter = filters[i];
            if (filter != null) {
               boolean matched = filter.filter(item, index, 0, config, fromCache, context);
               // every filter that ran marks the item as checked for the current filter version
               item.filterVersion = context.versions.filterVersion;
               if (matched) {
                  filtered = true;
                  break;
               }
            }
         }

         if (filtered) {
            item.setVisible(false);
            return true;
         } else {
            return false;
         }
      }
   };

   public DanmakuDrawer(PlayerContext context) {
      this.playerContext = context;
      this.renderStrategies = new RenderStrategies(false);
   }

   public void setCallback(MessageCallback callback) {
      this.messageCallback = callback;
   }

   /**
    * processItem reads filterListener afresh for each item, so the change takes effect from the
    * next item laid out.
    */
   public void setFilterEnabled(boolean z) {
      if (z) {
         this.filterListener = this.defaultFilter;
      } else {
         this.filterListener = null;
      }

   }

   public void setSessionListener(DanmakuSession.SessionListener listener) {
      this.sessionListener = listener;
   }

   /**
    * Reloads the one DrawTask with this pass's state instead of allocating a new one, and stores
    * stats.config as sceneConfig for defaultFilter to read. The task must be a DanmakuQueue, or
    * the cast throws ClassCastException.
    */
   public void submitDrawTask(DrawState drawState, DanmakuTask task, long timeThreshold, DanmakuSession.SessionStats stats) {
      this.sceneConfig = stats.config;
      DrawTask drawTask = this.drawTask;
      drawTask.drawState = drawState;
      drawTask.stats = stats;
      drawTask.timeThreshold = timeThreshold;
      DanmakuQueue queue = (DanmakuQueue)task;
      // Holding queue.lock for the whole forEach keeps any other code that synchronizes on that
      // lock waiting until every item has been processed.
      synchronized(queue.lock) {
         queue.forEach(drawTask);
      }
   }

   /**
    * Per-item visitor for one draw pass. submitDrawTask sets its fields before each forEach, and
    * currentItem holds the last item given to processItem.
    */
   public class DrawTask extends DanmakuTask.TaskItem {
      public DanmakuItem currentItem;
      public DrawState drawState;
      public DanmakuSession.SessionStats stats;
      public long timeThreshold;

      /**
       * Returns 0 on most paths. It returns 2 only for a removed item during a full redraw, and 1
       * only for an out-of-time item whose type isn't 100; forEach acts on these values.
       */
      @Override
      public int processItem(Object object) {
         DanmakuItem item = (DanmakuItem)object;
         // Counts each item into totalCounts once per countVersion, and only while a session
         // listener is set. After counting, the item's stamp equals the context's, so later passes
         // skip it until that version changes. Example: the first time a type-1 item is seen,
         // totalCounts[1] goes from null, taken as 0, to 1.
         if (DanmakuDrawer.this.sessionListener != null && item.countVersion != DanmakuDrawer.this.playerContext.versions.countVersion) {
            DanmakuSession.SessionStats stats = this.stats;
            int type = item.getType();
            Integer count = stats.totalCounts.get(type);
            if (count == null) {
               count = 0;
            }

            stats.totalCounts.put(type, count + 1);
            item.countVersion = DanmakuDrawer.this.playerContext.versions.countVersion;
         }

         this.currentItem = item;
         // A removed item leaves the draw state. Any pending message 4 is dropped before a new one
         // is sent, so several removals in one pass don't stack up a message each.
         if (item.isRemoved()) {
            this.drawState.remove(item);
            MessageCallback callback = DanmakuDrawer.this.messageCallback;
            if (callback != null) {
               DanmakuPlayerHost.PlayerHandlerImpl handlerImpl = (DanmakuPlayerHost.PlayerHandlerImpl)callback;
               Handler handler = handlerImpl.handler;
               if (handler != null) {
                  handler.removeMessages(4);
                  handlerImpl.handler.sendEmptyMessage(4);
               }
            }

            if (this.stats.fullRedraw) {
               return 2;
            }
         } else {
            // Outside a full redraw, an item already drawn under its timer's current reset version
            // is skipped. A missing timer or a changed reset version clears drawnAt, so the item
            // is handled again.
            if (!this.stats.fullRedraw) {
               TimerState timer = item.timer;
               boolean alreadyDrawn;
               if (timer != null && timer.resetVersion == item.resetVersion) {
                  if (item.drawnAt != 0L) {
                     alreadyDrawn = true;
                  } else {
                     alreadyDrawn = false;
                  }
               } else {
                  item.drawnAt = 0L;
                  alreadyDrawn = false;
               }

               if (alreadyDrawn) {
                  return 0;
               }
            }

            // Items earlier than the threshold count as processed but are never drawn.
            if (item.getActualTime() < this.timeThreshold) {
               this.stats.processedCount++;
               return 0;
            }

            // The chain runs only once per item and is given the running type1Count and
            // screenCount of this pass.
            if (!item.isFilterApplied()) {
               DanmakuDrawer.this.playerContext.filterChain.filterItem(item, this.stats.type1Count, this.stats.screenCount, this.stats.config, false, DanmakuDrawer.this.playerContext);
            }

            if (!item.isFiltered()) {
               // This check comes before any show switch: type 100 goes on even when out of time.
               if (item.isOutOfTime() && item.getType() != 100) {
                  return 1;
               }

               PlayerContext context = DanmakuDrawer.this.playerContext;
               int type = item.getType();
               // Per-type show switches. Type 1 is also added to type1Count, and type 101 has no
               // switch. Any type not listed, such as 8, makes the chained conditional false and
               // goes on to be drawn.
               if (type == 1) {
                  if (!context.showType1) {
                     return 0;
                  }

                  ++this.stats.type1Count;
               } else if (type == 100) {
                  if (!context.showType100) {
                     return 0;
                  }
               } else if (type != 101) {
                  if (type == 4 ? !context.showType4 : type == 5 ? !context.showType5 : type == 6 ? !context.showType6 : type == 7 && !context.showType7) {
                     return 0;
                  }
               }

               // Measuring happens once. prepare runs again whenever the item's layoutVersion
               // falls behind its timer's, and the stamp makes it run once per timer layout
               // version.
               if (!item.isMeasured()) {
                  item.measure(this.drawState, false);
               }

               if (item.layoutVersion != item.timer.layoutVersion) {
                  this.drawState.prepare(item, false);
                  item.layoutVersion = item.timer.layoutVersion;
               }

               // lay the item out with the strategy for its type
               RenderStrategies strategies = DanmakuDrawer.this.renderStrategies;
               DrawState state = this.drawState;
               RenderStrategies.FilterCallback filterCallback = DanmakuDrawer.this.filterListener;
               int layoutType = item.getType();
               // Type 7 is placed directly at (0, 0) with no filter callback. A type outside the
               // listed ones gets no layout call at all.
               if (layoutType == 1) {
                  strategies.type1Layout.layout(item, state, filterCallback);
               } else if (layoutType == 100) {
                  strategies.type100Layout.layout(item, state, filterCallback);
               } else if (layoutType == 101) {
                  strategies.type101Layout.layout(item, state, filterCallback);
               } else if (layoutType == 4) {
                  strategies.type4Layout.layout(item, state, filterCallback);
               } else if (layoutType == 5) {
                  strategies.type5Layout.layout(item, state, filterCallback);
               } else if (layoutType == 6) {
                  strategies.type6Layout.layout(item, state, filterCallback);
               } else if (layoutType == 7) {
                  item.layout(state, 0.0F, 0.0F);
               }

               // Only placed items whose top is not below drawState.height are handled as shown. A
               // findIndex result of 1 adds to drawCount; 2 adds to redrawCount and posts message
               // 2 carrying the item; any other result adds to neither.
               if (item.isPlaced()) {
                  if (!(item.getTop() > this.drawState.height)) {
                     int result = this.drawState.findIndex(item);
                     if (result == 1) {
                        this.stats.drawCount += 1L;
                     } else if (result == 2) {
                        this.stats.redrawCount += 1L;
                        MessageCallback callback = DanmakuDrawer.this.messageCallback;
                        if (callback != null) {
                           Handler handler = ((DanmakuPlayerHost.PlayerHandlerImpl)callback).handler;
                           if (handler != null) {
                              handler.obtainMessage(2, item).sendToTarget();
                           }
                        }
                     }

                     DanmakuSession.SessionStats stats = this.stats;
                     int shownType = item.getType();
                     if (shownType == 1) {
                        stats.type1Shown++;
                     } else if (shownType == 4) {
                        stats.type4Shown++;
                     } else if (shownType == 5) {
                        stats.type5Shown++;
                     } else if (shownType == 6) {
                        stats.type6Shown++;
                     } else if (shownType == 7) {
                        stats.type7Shown++;
                     }

                     this.stats.processedCount++;
                     // Collectors are picked by type: 100 and 7 have their own, and every other
                     // type uses key 0. Type 101 items never reach a collector because of the
                     // check above.
                     if (item.getType() != 101) {
                        stats = this.stats;
                        if (!stats.collectDisabled) {
                           Map<Integer, DanmakuReporter.Collector> collectors = stats.collectors;
                           DanmakuReporter.Collector collector;
                           if (item.getType() == 100) {
                              collector = collectors.get(100);
                           } else if (item.getType() == 101) {
                              collector = collectors.get(101);
                           } else if (item.getType() == 7) {
                              collector = collectors.get(7);
                           } else {
                              collector = collectors.get(0);
                           }

                           collector.collect(item);
                        }
                     }

                     // Each item is reported as shown once per shownVersion. The first showing
                     // raises session.shownCount and passes the new total to onShown. When a
                     // tracker is present, items of types 1, 4, 5 and 6 are also kept in
                     // shownItems.
                     if (DanmakuDrawer.this.sessionListener != null && item.shownVersion != DanmakuDrawer.this.playerContext.versions.shownVersion) {
                        stats = this.stats;
                        int countType = item.getType();
                        Integer count = stats.shownCounts.get(countType);
                        if (count == null) {
                           count = 0;
                        }

                        stats.shownCounts.put(countType, count + 1);
                        item.shownVersion = DanmakuDrawer.this.playerContext.versions.shownVersion;
                        DanmakuReporter.Callback reporter = ((DanmakuSessionController.DanmakuHostOwner)DanmakuDrawer.this.sessionListener).outer.reporter;
                        if (reporter != null) {
                           DanmakuEventBus.EventHandler eventHandler = ((DanmakuPlayerEvents)reporter).host.eventHandler;
                           if (eventHandler != null) {
                              DanmakuPlayerListener listener = (DanmakuPlayerListener)eventHandler;
                              BLog.d("DanmakuPlayerDFM", "danmakuShown:" + item.text);
                              PlayerSession session = listener.context;
                              int shownCount = ++session.shownCount;
                              DanmakuCallbacks callbacks = session.callbacks;
                              if (callbacks != null) {
                                 callbacks.onShown(shownCount, item);
                              }

                              if (listener.context.tracker != null && (item.getType() == 1 || item.getType() == 6 || item.getType() == 5 || item.getType() == 4)) {
                                 listener.context.shownItems.add(item);
                              }
                           }
                        }
                     }

                     // Exposure is tested 200 units past the item's clock time. The item's
                     // exposeVersion is stamped at most once per version value.
                     if (DanmakuDrawer.this.sessionListener != null && item.isShownAt(item.clock.currentTime + 200L)) {
                        int exposeVersion = item.exposeVersion;
                        int currentVersion = DanmakuDrawer.this.playerContext.versions.exposeVersion;
                        if (exposeVersion != currentVersion) {
                           item.exposeVersion = currentVersion;
                           DanmakuReporter.Callback reporter = ((DanmakuSessionController.DanmakuHostOwner)DanmakuDrawer.this.sessionListener).outer.reporter;
                           if (reporter != null) {
                              DanmakuEventBus.EventHandler eventHandler = ((DanmakuPlayerEvents)reporter).host.eventHandler;
                           }
                        }
                     }
                  }
               }
            }
         }

         return 0;
      }

      /**
       * earliestItem is replaced only when it is null or currentItem has a strictly smaller time,
       * and ties keep the existing item. Example: earliest at 500 and current at 300 gives the 300
       * item, while a current item at 500 leaves the old one. A null earliestItem takes
       * currentItem even when that is null.
       */
      @Override
      public void onPreExecute() {
         DanmakuSession.SessionStats stats = this.stats;
         DanmakuItem earliest = stats.earliestItem;
         // keep the item with the smallest time seen so far
         if (earliest != null) {
            DanmakuItem current = this.currentItem;
            if (current == null || earliest.time <= current.time) {
               return;
            }
         }

         stats.earliestItem = this.currentItem;
      }
   }
}
