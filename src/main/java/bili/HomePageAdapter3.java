/*
 * Supplies a list adapter over HomePageFunction items, where each row has the same fixed height
 * and shows the function's icon. The list passed in is used directly, not copied, so getCount and
 * getView reflect later changes to it.
 */
package bili;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.List;

public class HomePageAdapter3 extends BaseAdapter {
    private List<HomePageFunction> functions;
    private LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
    private int itemHeight = 0;
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(DrawableIds3.function_icon_placeholder);

    public HomePageAdapter3(Object functions, int height) {
        // This cast checks only the raw List type. Elements are assumed to be HomePageFunction,
        // and a wrong element fails later in getView.
        this.functions = (List<HomePageFunction>) functions;
        this.itemHeight = height;
        this.imageOptions.applyDefaults();
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent, so it carries no layout params until
            // setLayoutParams below.
            convertView = inflater.inflate(LayoutIds.home_page_function_item, null);
        }
        HomePageFunction one = functions.get(position);
        ImageView imgFunction = (ImageView) ViewFinder.find(convertView, ViewIds3.img_function);
        // The fixed itemHeight is reapplied on every bind, including
        // recycled views.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        ImageViewLoader.loadWithOptions(one.icon, imgFunction, imageOptions);
        return convertView;
    }
}
