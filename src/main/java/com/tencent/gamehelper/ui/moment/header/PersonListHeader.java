/*
 * Shows people returned by a FriendRequestScene for the bound game and friend id, and spaces the
 * cards so that one to three of them are spread across the available width. parseItems builds
 * PersonEntry objects, then derives gap, firstMargin and otherMargin from availableWidth,
 * itemWidth and padding. bindItem reads those margins when it lays out each row. Clicking a person
 * opens their moment or homepage according to jumpType and reports an event.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.MomentEventReporter;
import bili.FriendRequestScene;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.MiscUtils;
import bili.MomentRequestHelper;
import bili.ViewFinder;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListHeader extends HorizontalListHeader {

    private final int maxItems = 3;
    private int padding;

    /**
     * Notified from parseItems, that is, from the network callback thread, whenever one to three
     * people arrive.
     */
    SuggestHeaderFactory.HeaderListener listener;
    private int itemWidth;
    /**
     * The value returned by DeviceInfoHelper.getNavigationBarHeight, minus padding on both sides.
     * All gap arithmetic in parseItems starts from it.
     */
    private int availableWidth;
    private int gap = 0;
    private int firstMargin = 0;
    /**
     * Starts at half the padding and is overwritten only when parseItems sees one to three
     * entries; with zero or more than three, the last computed margins stay in effect.
     */
    private int otherMargin = 0;

    public PersonListHeader(Activity activity) {
        super(activity);

        itemWidth = activity.getResources().getDimensionPixelSize(DimenRes.v);
        padding = activity.getResources().getDimensionPixelSize(DimenRes.g);
        availableWidth = DeviceInfoHelper.getNavigationBarHeight(activity) - padding * 2;
        otherMargin = padding / 2;
    }

    @Override
    public void setListener(SuggestHeaderFactory.HeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item != null) {
                    if (item instanceof PersonEntry) {
                        PersonEntry personEntry = (PersonEntry) item;
                        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, context, personEntry.userId, personEntry.jumpType);
                    }
                }
                // The event is reported on every click, even when the clicked item is not a
                // PersonEntry.
                MomentEventReporter.reportEvent23401();
            }
        };
    }

    @Override
    protected int getItemLayout() {
        return LayoutRes.A1;
    }

    @Override
    protected LegacyNetScene createRequest() {
        // Reads context, so bindSuggest must have run before load().
        LegacyNetScene scene = new FriendRequestScene(context.gameId, context.friendUserId);
        scene.setObject(context.friendUserId);
        return scene;
    }

    @Override
    public List<Object> parseItems(JSONObject jsonObject) {
        List<Object> dataList = new ArrayList<>();
        JSONArray array;
        try {
            // A JSONException partway through keeps the entries parsed before it, and they are
            // still counted below.
            array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PersonEntry entry = new PersonEntry(item);
                dataList.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int count = dataList.size();
        if (count <= maxItems && count > 0) {
            /*
             * 可用宽度减去卡片总宽度为剩余宽度：2个卡片时等分三份，其余情况等分两份；
             * 间距小于padding时置为0。
             */
            int deltaWidth = availableWidth - itemWidth * count;
            // Worked example with availableWidth 1000, itemWidth 200 and padding 40. One card
            // gives delta 800, gap 400, firstMargin 440 and otherMargin 0. Two cards give delta
            // 600, gap 200, firstMargin 240 and otherMargin 200. Three cards give delta 400, gap
            // 200, firstMargin 0 and otherMargin 200.
            gap = count == 2 ? deltaWidth / 3 : deltaWidth / 2;
            gap = gap < padding ? 0 : gap;
            firstMargin = count <= 2 ? padding + gap : 0;
            otherMargin = count >= 2 ? gap : 0;

            if (listener != null) {
                listener.onContentChanged();
            }
        }
        return dataList;
    }

    @Override
    protected void bindItem(int position, View convertView, Object item) {
        if (item != null) {
            if (item instanceof PersonEntry) {
                PersonEntry entry = (PersonEntry) item;
                ImageView ivAvatar = (ImageView) ViewFinder.find(convertView, IdRes2.D);
                ImageView ivCorner = (ImageView) ViewFinder.find(convertView, IdRes2.V0);
                ImageView ivSex = (ImageView) ViewFinder.find(convertView, IdRes2.p7);
                TextView tvNickname = (TextView) ViewFinder.find(convertView, IdRes2.O5);
                RelativeLayout rlLayout = (RelativeLayout) ViewFinder.find(convertView, IdRes2.R0);
                tvNickname.setText(entry.nickname);
                ImageViewLoader.loadWithOptions(entry.avatar, ivAvatar, ConfigHolder.primaryConfig);
                ImageViewLoader.loadWithOptions(entry.corner, ivCorner, ConfigHolder.secondaryConfig);

                // sex 1 and 2 map to two drawables; any other value clears the icon, so a recycled
                // row does not keep the previous person's icon.
                if (entry.sex == 1) {
                    ivSex.setImageResource(DrawableRes3.n);
                } else if (entry.sex == 2) {
                    ivSex.setImageResource(DrawableRes3.m);
                } else {
                    ivSex.setImageDrawable(null);
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlLayout.getLayoutParams();
                // leftMargin is written only when the chosen margin is positive; a zero margin
                // leaves whatever margin the recycled view already had.
                if (position == 0 && firstMargin > 0) {
                    layoutParams.leftMargin = firstMargin;
                }else if (position > 0 && otherMargin > 0) {
                    layoutParams.leftMargin = otherMargin;
                }
                rlLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public static class PersonEntry {
        public long userId;
        public String avatar;
        public String nickname;
        public int sex;
        public String corner;
        public int jumpType;

        /**
         * Missing string fields become empty strings, and missing integer fields become 0.
         */
        public PersonEntry(JSONObject item) {
            this.userId = MiscUtils.getLong(item, "userId");
            this.avatar = item.optString("avatar");
            this.nickname = item.optString("nickname");
            this.sex = item.optInt("sex");
            this.corner = item.optString("corner");
            this.jumpType = item.optInt("jumpType");
        }
    }
}
