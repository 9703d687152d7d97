package bili;

import android.view.View;

/** Told when a row of a bottom menu is tapped, with the tapped view and its item. */
public interface MenuItemListener {
    void handleAction(View anchor, MenuItem item);
}
