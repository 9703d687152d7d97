package com.tencent.gamehelper.ui.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.DrawableRes3;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.SkinAttrRes;
import bili.ViewFinder;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose, among the circles they joined, the ones a moment is synced to, or choose
 * not to sync at all. Arguments (text from the route's query, or longs): "circleId" the circle the
 * page was opened from (listed first and chosen at the start), "excludes" circles not offered and
 * "joined" the joined circle ids, both "|"-joined; without "joined" the user's stored circles are
 * listed. At most the user's cleSyncNum circles (1 when unknown) can be chosen.
 */
public class CircleChooseFragment extends BaseFragment {

    View vNoSyncLayout;
    ImageView vNoSync;
    TextView vChooseCount;
    ListView vCircleList;

    private Unbinder unbinder;
    private List<CircleItemData> circles = new ArrayList<>();
    private List<String> icons = new ArrayList<>();
    private int maxCount = 1;
    private ChooseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_choose_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        long circleId = parseId(args.get("circleId"));
        loadCircles(circleId, parseIds(args.get("excludes")), parseIds(args.get("joined")));

        MomentPersonalData personalData = MomentPersonalStorage.getInstance().getItemByUserId(AccountMgr.getInstance().getMyselfUserId());
        if (personalData != null && personalData.f_cleSyncNum > 0) {
            maxCount = personalData.f_cleSyncNum;
        }

        adapter = new ChooseAdapter();
        vCircleList.setAdapter(adapter);
        vCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        vNoSyncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not syncing drops every chosen circle.
                for (CircleItemData item : circles) {
                    item.selected = false;
                }
                refresh();
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The chosen circles in list order; empty when the user chose not to sync.
     */
    public ArrayList<CircleItemData> getChosenCircles() {
        ArrayList<CircleItemData> chosen = new ArrayList<>();
        for (CircleItemData item : circles) {
            if (item.selected) {
                chosen.add(item);
            }
        }
        return chosen;
    }

    /**
     * Choosing a circle beyond maxCount is refused with a toast.
     */
    private void toggle(int position) {
        CircleItemData item = circles.get(position);
        if (!item.selected && getChosenCircles().size() >= maxCount) {
            TGTToast.showToast("最多同步到" + maxCount + "个圈子");
            return;
        }
        item.selected = !item.selected;
        refresh();
    }

    private void refresh() {
        int count = getChosenCircles().size();
        vNoSync.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
        vChooseCount.setText("已选" + count + "/" + maxCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * The opened-from circle comes first, then the joined circles that are stored locally;
     * excluded circles and circles not stored yet are left out.
     */
    private void loadCircles(long circleId, long[] excludes, long[] joined) {
        List<Circle> list = new ArrayList<>();
        if (joined.length > 0) {
            for (long id : joined) {
                Circle circle = CircleManager.getInstance().getCirclesByCircleId(id);
                if (circle != null) {
                    list.add(circle);
                }
            }
        } else {
            List<Circle> stored = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId());
            if (stored != null) {
                list.addAll(stored);
            }
        }
        if (circleId > 0) {
            Circle current = CircleManager.getInstance().getCirclesByCircleId(circleId);
            if (current != null) {
                list.add(0, current);
            }
        }
        for (Circle circle : list) {
            CircleItemData item = new CircleItemData();
            item.id = circle.f_circleId;
            item.title = circle.f_name;
            item.description = circle.f_desc;
            item.selected = circle.f_circleId == circleId;
            if (!contains(excludes, item.id) && !circles.contains(item)) {
                circles.add(item);
                icons.add(circle.f_icon);
            }
        }
    }

    private static boolean contains(long[] ids, long id) {
        for (long one : ids) {
            if (one == id) {
                return true;
            }
        }
        return false;
    }

    private static long parseId(Object value) {
        long[] ids = parseIds(value);
        return ids.length > 0 ? ids[0] : 0L;
    }

    /**
     * "3|5" or {3, 5} gives {3, 5}; null, "" and parts that are no number give nothing.
     */
    private static long[] parseIds(Object value) {
        if (value instanceof long[]) {
            return (long[]) value;
        }
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return new long[0];
        }
        List<Long> ids = new ArrayList<>();
        for (String part : value.toString().split("\\|")) {
            try {
                ids.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * One row per offered circle: its icon, its name and a check background that follows the
     * circle's selected flag.
     */
    private class ChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return circles.size();
        }

        @Override
        public Object getItem(int position) {
            return circles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return circles.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_circle_select, parent, false);
            }
            CircleItemData item = circles.get(position);
            TextView title = (TextView) ViewFinder.get(view, IdRes2.text_view);
            ImageView icon = (ImageView) ViewFinder.get(view, IdRes2.image_view);
            View select = ViewFinder.get(view, IdRes2.select);
            title.setText(item.title);
            String iconUrl = icons.get(position);
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setImageResource(DrawableRes3.circle_default_icon);
            } else {
                ImageViewLoader.loadInto(iconUrl, icon);
            }
            int skinId = item.selected ? SkinAttrRes.option_checked : SkinAttrRes.option_unchecked;
            SkinThemeManager.getInstance().addSkinView(select, new int[]{skinId}, SkinSupportType.Background);
            return view;
        }
    }
}
