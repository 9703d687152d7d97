/*
 * List adapter that gives each tab position a tab view. It reuses the recycled view unless that
 * view was built for another tab or the page type has changed.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.personcenter.CommonPersonTabView;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

public class HomeTabAdapter extends BaseListAdapter2 {
    
    /**
     * Maps a platform id to the factory for its tab view; a lookup miss falls back to
     * CommonPersonTabView.
     */
    private static final SparseArray<ViewFactory> VIEW_FACTORIES = new SparseArray<>();
    
    public HomeTabAdapter(Context context, Activity activity, int last) {
        super(context, activity, last);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        tabType = fragment.getTabIndex(position);
        boolean needCreate = false;
        if (convertView != null) {
            Object isHomeBottom = convertView.getTag(R.id.preloadHomeBottom);
            if (isHomeBottom != null && isHomeBottom instanceof Integer) {
                // A recycled view is rebuilt when its stored tab index differs from the current
                // one, or when the home page's pageType differs from previousState; a view without
                // an Integer tag is reused as is.
                if (((Integer) isHomeBottom).intValue() != tabType || fragment.getHomePageInfo().pageType != fragment.getHomePageInfo().previousState) {
                    needCreate = true;
                }
            }
        }
        if (convertView == null || needCreate) {
            ViewFactory factory = VIEW_FACTORIES.get(GameIdMapping.platformId);
            if (factory != null) {
                convertView = factory.create(context, fragment);
            } else {
                convertView = new CommonPersonTabView(context, fragment);
            }
        }
        if (convertView != null) {
            // Records the tab index on the view so the next recycling pass can compare it.
            convertView.setTag(R.id.preloadHomeBottom, tabType);
        }
        return convertView;
    }
    
    public interface ViewFactory {
        
        BaseTabHomeView create(Context context, HomePageBaseFragment fragment);
    }
}
