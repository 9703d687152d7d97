/*
 * Shows emoji as swipeable pages, one per inner list of EmojiItem, each page a GridView built once
 * in the constructor and kept in pages. The pager adds and removes those same views as it scrolls,
 * so a page is never rebuilt, and EmojiGridAdapter fills each cell using a view holder. A tap on a
 * cell looks up the EmojiItem at that position in that page's list and passes it to the
 * EmojiClickListener given to the constructor.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import bili.ColorRes5;
import bili.ConfigConstants;
import bili.EmojiClickListener;
import bili.EmojiItem;
import bili.GameToolsManager;
import bili.IdRes3;
import bili.LayoutIds4;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {
    /**
     * One view per inner list, in input order; the pager position indexes straight into it.
     */
    private List<View> pages = new ArrayList<>();
    private EmojiClickListener itemClickListener;

    /**
     * A null dataSet gives no pages, and an empty inner list still gives a page with an empty
     * grid. The context argument is not used; views are inflated from the GameToolsManager
     * context.
     */
    public EmojiPagerAdapter(List<List<EmojiItem>> dataSet, EmojiClickListener itemClickListener, Context context) {
        this.itemClickListener = itemClickListener;
        if (dataSet != null) {
            for (List<EmojiItem> set : dataSet) {
                pages.add(createPageView(set, itemClickListener));
            }
        }
    }

    /**
     * Inflating with a null parent drops the layout attributes on the page's root element.
     */
    private View createPageView(List<EmojiItem> list, EmojiClickListener itemListener) {
        View v = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds4.emojiPage, null);
        GridView gridView = (GridView) v.findViewById(IdRes3.emojiGrid);
        EmojiGridAdapter adapter = new EmojiGridAdapter(list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Reads the adapter field rather than the itemListener parameter, so a null
                // listener just ignores taps; position indexes the same list the grid adapter
                // copied, so the two stay aligned.
                if (itemClickListener != null) {
                    itemClickListener.onEmojiClick(list.get(position));
                }
            }
        });
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in pages, so instantiateItem adds the
        // very same view back later.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which isViewFromObject compares by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    class EmojiGridAdapter extends BaseAdapter {

        private List<EmojiItem> emojis = new ArrayList<>();

        /**
         * Copies the entries, so later additions or removals on the caller's list do not reach the
         * grid; null gives an empty grid.
         */
        public EmojiGridAdapter(List<EmojiItem> dataList) {
            emojis.clear();
            if (dataList != null)
                emojis.addAll(dataList);
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiViewHolder holder = null;
            // A new cell looks up its ImageView once and stores it in the tag; a reused
            // convertView reads the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds4.emojiGridItem, null);
                holder = new EmojiViewHolder();
                holder.icon = (ImageView) convertView.findViewById(IdRes3.emojiIcon);
                convertView.setTag(holder);
            } else {
                holder = (EmojiViewHolder) convertView.getTag();
            }
            EmojiItem item = emojis.get(position);
            // Empty text marks a blank cell: it gets the blank background, and its icon depends on
            // whether iconRes equals ConfigConstants.blankEmojiIcon. A cell with text shows
            // iconRes on the normal item background. Both branches set the image and the
            // background, so a reused cell keeps nothing from its last item.
            if (TextUtils.isEmpty(item.text)) {
                if (item.iconRes != ConfigConstants.blankEmojiIcon)
                    holder.icon.setImageDrawable(null);
                else
                    holder.icon.setImageResource(ConfigConstants.blankEmojiIcon);
                convertView.setBackgroundResource(ColorRes5.blankEmojiBackground);
            } else {
                holder.icon.setImageResource(item.iconRes);
                convertView.setBackgroundResource(ConfigConstants.emojiItemBackground);
            }
            return convertView;
        }
    }

    static class EmojiViewHolder {
        ImageView icon;
    }
}
