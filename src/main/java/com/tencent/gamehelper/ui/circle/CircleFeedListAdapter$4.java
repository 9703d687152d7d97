/*
 * Called with exactly two arguments whose second is Boolean true, it reloads the adapter's list
 * from the top if that list is a FeedPageListView. Any other call does nothing.
 */
package com.tencent.gamehelper.ui.circle;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

class CircleFeedListAdapter$4 implements Callback {
  CircleFeedListAdapter adapter;
  @Override
  public void callback(Object... args) {
    if(args != null && args.length == 2) {
      Object o = args[1];
      if(o != null && o instanceof Boolean) {
        if((Boolean) o) {
          if(adapter.listView != null && adapter.listView instanceof FeedPageListView) {
            ((FeedPageListView) adapter.listView).refreshFromTop();
          }
        }
      }
    }
  }
}
