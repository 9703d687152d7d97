/*
 * Builds a full-screen menu popup anchored at the bottom of the activity's content. Items are
 * queued with addItem and turned into views only in show, which rebuilds the item container from
 * the queued list each time. Each item view carries its MenuItem2 as its tag. The shared onClick
 * dismisses the window, then calls either the item's callback or, for the cancel row and the
 * outside area, the cancel listener. initViews runs from the constructor, so an override in a
 * subclass runs before that subclass's own fields are initialised.
 */
package bili;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup implements View.OnClickListener {
    static final String TAG = MenuPopup.class.getSimpleName();
    private ViewGroup itemContainer;
    private CancelListener cancelListener;
    private List<MenuItem2> mMenuItems = new ArrayList();
    private boolean cancelable = true;
    protected PopupWindow popupWindow;
    protected Activity activity;
    protected View contentView;

    public MenuPopup(Activity activity) {
        this.activity = activity;
        this.initViews();
    }

    /**
     * Inflates against the container with attachToRoot false so the view gets the container's
     * layout params, while show does the adding; the tag carries the item through to onClick.
     */
    private View createItemView(MenuItem2 item) {
        View itemView = LayoutInflater.from(this.activity).inflate(LayoutIds.menuPopupItem, this.itemContainer, false);
        itemView.<TextView>findViewById(ViewIds.menuItemTitle).setText(item.title);
        itemView.setTag(item);
        itemView.setOnClickListener(this);
        return itemView;
    }

    /**
     * Only queues the item; duplicates are kept, and no view exists until the next show.
     */
    public void addItem(int itemId, String title, MenuPopup.ItemCallback callback) {
        MenuItem2 item = new MenuItem2(itemId, title, callback);
        this.mMenuItems.add(item);
    }

    /**
     * Views already on screen stay until show rebuilds the container.
     */
    public void clearItems() {
        if (this.mMenuItems != null) {
            this.mMenuItems.clear();
        }
    }

    /**
     * Takes effect at the next show, and nothing in this class makes the cancel row visible again.
     * Taps on the outside view still cancel.
     */
    public void disableCancel() {
        this.cancelable = false;
    }

    protected void initViews() {
        this.contentView = LayoutInflater.from(this.activity).inflate(LayoutIds.menuPopup, null);
        this.itemContainer = this.contentView.<ViewGroup>findViewById(ViewIds.menuItemContainer);
        this.contentView.findViewById(ViewIds.menuCancel).setOnClickListener(this);
        this.contentView.findViewById(ViewIds.menuOutside).setOnClickListener(this);
        // The outside view covers the screen, and taps on it cancel.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Disabling clipping lets the window extend beyond the screen bounds.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setClippingEnabled(false);
    }

    public void setCancelListener(MenuPopup.CancelListener listener) {
        this.cancelListener = listener;
    }

    public void show() {
        ViewGroup rootView;
        // Shows nothing if there is no activity, or if its content root has no child to anchor to.
        if (this.activity != null) {
            ViewGroup contentRoot = activity.findViewById(android.R.id.content);
            rootView = (ViewGroup) contentRoot.getChildAt(0);
            if (rootView == null) {
                return;
            }
        } else {
            return;
        }

        if (!this.cancelable) {
            this.contentView.findViewById(ViewIds.menuCancelDivider).setVisibility(View.GONE);
        }

        if(!this.cancelable) {
            this.contentView.findViewById(ViewIds.menuCancel).setVisibility(View.GONE);
        }

        // Clears the views from any earlier show, then adds one per queued item in insertion
        // order.
        this.itemContainer.removeAllViews();

        for (int i = 0; i < this.mMenuItems.size(); i++) {
            View itemView = this.createItemView(this.mMenuItems.get(i));
            this.itemContainer.addView(itemView);
        }

        Rect visibleFrame = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int decorHeight = this.activity.getWindow().getDecorView().getHeight();
        // Lifts the popup above whatever hides the bottom of the window: a decor height of 2000
        // with a visible bottom of 1200 gives an offset of 800.
        int bottomOffset = decorHeight - visibleFrame.bottom;
        this.popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, bottomOffset);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        int id = view.getId();
        // Any view other than cancel or outside is treated as an item. The window is dismissed
        // before the callback runs, and a view without a MenuItem2 tag only dismisses.
        if (id != ViewIds.menuOutside && id != ViewIds.menuCancel) {
            this.popupWindow.dismiss();
            if (tag instanceof MenuItem2) {
                MenuItem2 item = (MenuItem2) tag;
                if (item.callback != null) {
                    item.callback.onSelected(item);
                }
            }
        } else {
            this.popupWindow.dismiss();
            if (this.cancelListener != null) {
                this.cancelListener.onCancel();
            }
        }

    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ItemCallback {
        void onSelected(MenuItem2 item);
    }

    public static class MenuItem2 {
        public int itemId;
        public String title;
        public ItemCallback callback;

        public MenuItem2(int itemId, String title, ItemCallback callback) {
            this.itemId = itemId;
            this.title = title;
            this.callback = callback;
        }
    }
}
