/*
 * Keeps two pools of detached item views for a WheelView. A view goes to the scrap pool when its
 * index is in range or the wheel is cyclic, and to the recycled pool otherwise. recycleOutOfRange
 * detaches the layout children the filter rejects and returns the adjusted first index.
 * getScrapView and getRecycledView then hand views back oldest first, or null when a pool is
 * empty.
 */
package bili;

import android.view.View;
import android.widget.LinearLayout;

import com.tencent.view.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {

    private List<View> recycledViews;
    private List<View> scrapViews;
    private WheelView wheelView;

    public WheelRecycler(WheelView wheelView2) {
        this.wheelView = wheelView2;
    }

    /**
     * The list is created on first use, so callers must keep the returned list.
     */
    private List<View> addToPool(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList();
        }
        list.add(view);
        return list;
    }

    private View pollFromPool(List<View> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        View view = list.get(0);
        list.remove(0);
        return view;
    }

    private void recycleView(View view, int i) {
        int b = this.wheelView.getViewAdapter().getItemsCount();
        if ((i >= 0 && i < b) || this.wheelView.isCyclic()) {
            while (i < 0) {
                i += b;
            }
            this.scrapViews = addToPool(view, this.scrapViews);
            return;
        }
        this.recycledViews = addToPool(view, this.recycledViews);
    }

    public void clearAll() {
        List<View> list = this.scrapViews;
        if (list != null) {
            list.clear();
        }
        List<View> list2 = this.recycledViews;
        if (list2 != null) {
            list2.clear();
        }
    }

    public View getRecycledView() {
        return pollFromPool(this.recycledViews);
    }

    public View getScrapView() {
        return pollFromPool(this.scrapViews);
    }

    public int recycleOutOfRange(LinearLayout linearLayout, int i, RecycleFilter recycleFilter) {
        int i2 = i;
        int i3 = 0;
        while (i3 < linearLayout.getChildCount()) {
            // i2 is the item index of the child at i3. A removal leaves i3 in place, so the next
            // child slides into that slot. Only removals at the front move the first index.
            // Example: first index 5, children 5, 6, 7, filter rejecting 5 and 7: removing 5 makes
            // i 6, removing 7 leaves it, and 6 is returned.
            if (!recycleFilter.accept(i2)) {
                recycleView(linearLayout.getChildAt(i3), i2);
                linearLayout.removeViewAt(i3);
                if (i3 == 0) {
                    i++;
                }
            } else {
                i3++;
            }
            i2++;
        }
        return i;
    }
}
