/*
 * Adapts a list of home-page functions into cells, padding the count up to a multiple of 4 with
 * blank cells after the real ones. getView reuses cells tagged with a view holder, and on fresh
 * inflation it styles each cell for the hosting fragment. A toolbox fragment may also receive the
 * cell's measured size through an event. Each bind first hides the badge, then fills the title and
 * icon, and for function type 10001 shows a red-point badge driven by a per-game cached flag.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.SlideMenuContentFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFunctionAdapter extends BaseAdapter {

	private List<HomePageFunction> functions;
	private Context context;
	/**
	 * Holds the most recently bound cell and is overwritten on every getView call.
	 */
	private ConvertViewHolder holder;
	private BaseContentFragment fragment;

	private GameItem gameItem;

	public HomePageFunctionAdapter(Context context, BaseContentFragment fragment, List<HomePageFunction> functions, GameItem gameItem) {
		this.context = context;
		this.functions = functions;
		this.fragment = fragment;
		this.gameItem = gameItem;
	}

	/**
	 * For example, 6 functions give 6 % 4 = 2, so 6 + 4 - 2 = 8 cells; 8 functions stay 8, and
	 * null or empty gives 0.
	 */
	private int getPaddedCount() {
		if (functions == null || functions.isEmpty()) {
			return 0;
		}
		// 补齐到4的倍数
		int rem = functions.size() % 4;
		if (rem == 0) {
			return functions.size();
		}
		return functions.size() + 4 - rem;
	}

	@Override
	public HomePageFunction getItem(int position) {
		// Padding positions past the real list return null.
		if (position < functions.size()) {
			return functions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return getPaddedCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a view tagged with a ConvertViewHolder is reused. Anything else is inflated fresh.
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ConvertViewHolder) {
			holder = (ConvertViewHolder) convertView.getTag();
		} else {
			holder = new ConvertViewHolder();
			convertView = LayoutInflater.from(context).inflate(LayoutRes.functionItem, null);
			if (fragment != null && ToolboxFragment.class.isInstance(fragment)) {
				ToolboxFragment toolboxFragment = ToolboxFragment.class.cast(fragment);
				convertView.setBackgroundDrawable(toolboxFragment.getPlaceholderDrawable());
				// The flag is cleared before posting, so only the first fresh cell after it is set
				// reports its size. measure(0, 0) uses unspecified specs, giving the cell's
				// natural size, which is posted as width then height under
				// ToolboxListView.TYPE_GRID.
				if (toolboxFragment.isCanShow()) {
					toolboxFragment.setCanShow(false);
					convertView.measure(0, 0);
					Map<Integer, List<Integer>> data = new HashMap<Integer, List<Integer>>();
					data.put(ToolboxListView.TYPE_GRID, Arrays.asList(convertView.getMeasuredWidth(), convertView.getMeasuredHeight()));
					EventCenter.getInstance().postEventWithData(EventId.ON_TOOLBOX_CHANGE_SIZE, data);
				}
			} else if (fragment != null && fragment instanceof SlideMenuContentFragment) {
				convertView.setBackgroundResource(DrawableIds3.slideMenuItemBg);
			}
			holder.iconView = (ImageView) convertView.findViewById(IdRes.functionIcon);
			holder.titleView = (TextView) convertView.findViewById(IdRes.functionName);
			holder.badgeView = convertView.findViewById(IdRes.redPoint);
			convertView.setTag(holder);
		}
		// Reset first because a reused cell may still show the badge from another position.
		holder.badgeView.setVisibility(View.GONE);
		if (position < functions.size()) {
			HomePageFunction function = functions.get(position);
			if (function != null) {
				holder.titleView.setText(function.name);
				ImageViewLoader.loadInto(function.icon, holder.iconView);
				if (gameItem != null && function.type == 10001) {
					// The badge shows only when the cached flag for this game's id is true; a
					// missing key defaults to false.
					if (SplashAdCache.getInstance().getBoolean("need_show_redpoint_" + gameItem.f_gameId, false)) {
						holder.badgeView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Padding cells are cleared so a reused cell shows no stale title or icon.
			holder.titleView.setText("");
			holder.iconView.setImageBitmap(null);
		}
		return convertView;
	}

	static class ConvertViewHolder {
	    public TextView titleView;
		public ImageView iconView;
		public View badgeView;
	}
}
