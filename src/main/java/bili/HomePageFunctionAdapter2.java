/*
 * Supplies HomePageFunction entries to an Android adapter view and shows each one as an icon and a
 * name. getView inflates function_item only when no recycled view is given, then sets the name
 * text and passes the icon to ImageViewLoader.
 */
package bili;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.List;

public class HomePageFunctionAdapter2 extends BaseAdapter {
   private final List<HomePageFunction> items;
   /**
    * The inflater is taken from GameToolsManager's context once, when the adapter is built.
    */
   private LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());
   public final int viewTypeCount = 4;

   /**
    * The argument must be a List; the unchecked cast doesn't check its elements, so a wrong
    * element type only fails later in getView.
    */
   public HomePageFunctionAdapter2(Object functions) {
      this.items = (List)functions;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The position serves as the id, so an id follows the slot and not the entry.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Only new views get the width; recycled ones keep theirs. A 1080 px screen gives 270 px.
      if (convertView == null) {
         convertView = this.inflater.inflate(LayoutIds.function_item, (ViewGroup)null);
         int screenWidth = DeviceInfoHolder.getInstance().getScreenSize()[0];
         convertView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT));
      }

      HomePageFunction function = this.items.get(position);
      String name = function.name;
      ImageView iconView = (ImageView)ViewFinder.find(convertView, ViewIds3.function_icon);
      ((TextView)ViewFinder.find(convertView, ViewIds3.function_name)).setText(name);
      ImageViewLoader.loadInto(function.icon, iconView);
      return convertView;
   }
}
