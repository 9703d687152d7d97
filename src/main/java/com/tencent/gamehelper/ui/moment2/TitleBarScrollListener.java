/*
 * Fades a toolbar's background in as the list scrolls, together with the background of the
 * toolbar's topic_area child if there is one. Alpha follows how far the first item has scrolled
 * off the top, and the background is fully opaque once that item is gone.
 */
package com.tencent.gamehelper.ui.moment2;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes2;

public class TitleBarScrollListener extends RecyclerView.OnScrollListener {

  private int alpha = 0;
  private Drawable toolbarBackground;
  private Drawable tabBackground;

  public TitleBarScrollListener(View toolbar) {
    // mutate gives this toolbar its own drawable state, so changing its alpha does not change
    // other views that share the same background.
    this.toolbarBackground = toolbar.getBackground().mutate();

    View tab = toolbar.findViewById(IdRes2.topic_area);
    if(tab != null) {
      this.tabBackground = tab.getBackground().mutate();
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    if(firstVisibleItemPosition == 0) {
      //滑动到顶部了
      View childAt = recyclerView.getChildAt(0);
      if(childAt != null) {
        // E.g. a top of -60 on a 240 px item gives 60/240*255 = 63.
        alpha = (int)(-childAt.getTop() / (float)childAt.getHeight() * 255);
      }
    } else {
      alpha = 255;
    }

    if(toolbarBackground != null) {
      toolbarBackground.setAlpha(alpha);
    }

    if(tabBackground != null) {
      tabBackground.setAlpha(alpha);
    }
  }
}
