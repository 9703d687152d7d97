/*
 * Shows a user's profile avatars as a horizontally scrolling row of icons inside a FrameLayout,
 * built from the same contact avatar JSON as the grid. The constructors inflate a layout with a
 * scroll view, an icon container and a separate add button; setup then stores the context, user id
 * and click listener and calls loadAvatars. loadAvatars rebuilds the avatars list and marks the
 * preselected items. It shows the add button only on the user's own profile with fewer than ten
 * avatars, and refreshIcons then recreates one IconView per item. The shape, size and selection
 * setters only change fields, so they take effect on the next loadAvatars.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.FloatDensityUtil;
import bili.DrawableIds3;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NumberUtils;
import bili.PlatformAccountInfo;
import bili.StyleableAttrs;
import bili.ViewFinder;
import bili.ViewIds3;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadIconHorizontalScrollView extends FrameLayout {
    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout container;
    private String userId;
    private List<ScrollAvatarItem> avatars = new ArrayList();
    private String addButtonKey = "headicon_add";
    private View.OnClickListener itemClickListener;
    /**
     * When true and equalWidth is off, the first icon is 50dp square instead of 40dp.
     */
    private boolean firstItemLarge = false;
    private boolean circleAvatar = false;
    /**
     * When true, icons split the row equally by weight and the fixed dp sizes are ignored.
     */
    private boolean equalWidth = false;
    /**
     * Chooses the item layout with a selected state for each icon.
     */
    private boolean selectable = false;
    /**
     * Read only in loadAvatars, so changing it affects the add button on the next load.
     */
    private boolean showAddButton = true;
    private ImageView addButton;
    private Context context;
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setPlaceholderRes(DrawableIds3.PLACEHOLDER).setErrorRes(DrawableIds3.PLACEHOLDER);
    /**
     * Follows the visibility refreshIcons sets under isCFIP; in all other cases it stays true.
     */
    private boolean visible = true;

    /**
     * As with the grid item, equals and hashCode depend only on a non-null avatarId. selected
     * records the preselection made at load time, not the icon's live state.
     */
    public static class ScrollAvatarItem {
        public String avatarId;
        public String avatarUrl;
        public String originUrl;
        public int reportFlag;
        public boolean selected = false;
        public ScrollAvatarItem(String id, String url, String origin) {
            avatarId = id;
            avatarUrl = url;
            originUrl = origin;
            reportFlag = 0;
        }
        @Override
        public boolean equals(Object obj) {
            if(this == obj) {
                return true;
            }
            if(obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ScrollAvatarItem item = (ScrollAvatarItem)obj;
            return avatarId.equals(item.avatarId);
        }
        @Override
        public int hashCode() {
            return avatarId.hashCode();
        }
        public ScrollAvatarItem(String id, String url, String origin, int flag) {
            avatarId = id;
            avatarUrl = url;
            originUrl = origin;
            reportFlag = flag;
        }
    }
    /**
     * An inner class because it reads the outer view's addButtonKey and imageOptions. Each
     * instance wraps one inflated item layout, and the selected state of its selector child is the
     * live selection.
     */
    public class IconView extends LinearLayout {
        private View itemView;
        private ScrollAvatarItem item;
        public IconView(Context context, ScrollAvatarItem item, boolean circle, boolean selectable) {
            super(context);
            this.item = item;
            inflateIcon(context, circle, selectable);
        }
        public boolean isIconSelected() {
            if(itemView != null) {
                return itemView.isSelected();
            }
            return false;
        }
        /**
         * Adds nothing if the context or item is null. Corners are 0dp under isCFIP, where the
         * selector background is also removed, and 2dp otherwise, before setOval applies the
         * circle flag.
         */
        public void inflateIcon(Context context, boolean circle, boolean selectable) {
            if(context == null || item == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View view = null;
            if(selectable) {
                view = inflater.inflate(LayoutIds.ICON_ITEM_SELECTED, null);
            } else {
                view = inflater.inflate(LayoutIds.ICON_ITEM, null);
            }
            int selectorId = ViewIds3.ICON_SELECTOR;
            // itemView may be null if the layout has no selector child; every selection method
            // checks for that.
            itemView = view.findViewById(selectorId);
            RoundedImageView imageView = (RoundedImageView)ViewFinder.find(view, ViewIds3.ICON_IMAGE);
            if(GameManager.isCFIP()) {
                view.findViewById(selectorId).setBackground(null);
                imageView.setCornerRadius(FloatDensityUtil.dpToPx(context, 0));
            } else {
                imageView.setCornerRadius(FloatDensityUtil.dpToPx(context, 2));
            }
            imageView.setOval(circle);
            // An item carrying the add marker takes its image from the skin theme; every other
            // item loads its small URL.
            if(TextUtils.equals(item.avatarId, addButtonKey)) {
                SkinThemeManager.getInstance().addSkinView(imageView, new int[]{StyleableAttrs.SKIN_SRC_ATTR}, SkinSupportType.Src);
            } else {
                ImageViewLoader.loadWithOptions(item.avatarUrl, imageView, imageOptions);
            }
            if(item.reportFlag == 1) {
                view.findViewById(ViewIds3.BADGE).setVisibility(VISIBLE);
            } else {
                view.findViewById(ViewIds3.BADGE).setVisibility(GONE);
            }
            if(itemView != null) {
                if(item.selected) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
            // Added with MATCH_PARENT and weight 1, so the item layout fills the IconView.
            this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        }
        public void setIconSelected(boolean b) {
            if(itemView != null) {
                itemView.setSelected(b);
            }
        }
    }
    /**
     * The inflated layout becomes this view's child, and the fields point into it. The add button
     * sits outside the container, so it is not counted by getItemCount or among the icons.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.HEAD_ICON_SCROLL_LAYOUT, null);
        scrollView = (CustomHorizontalScrollview)view.findViewById(ViewIds3.SCROLL_VIEW);
        container = (LinearLayout)view.findViewById(ViewIds3.CONTAINER);
        addButton = (ImageView)view.findViewById(ViewIds3.ADD_BUTTON);
        this.addView(view);
    }
    /**
     * Does nothing until setup has stored a context. Each icon is tagged with its item, which
     * isAddItem, indexOf and the click listener rely on.
     */
    private void refreshIcons() {
        if(context == null) {
            return;
        }
        container.removeAllViews();
        List<ScrollAvatarItem> iconList = new ArrayList<>();
        if(avatars != null && avatars.size() > 0) {
            iconList.addAll(avatars);
        }
        boolean first = true;
        for(ScrollAvatarItem item : iconList) {
            if(item == null) {
                continue;
            }
            View iconView = new IconView(this.getContext(), item, circleAvatar, selectable);
            iconView.setTag(item);
            if(itemClickListener != null) {
                iconView.setOnClickListener(itemClickListener);
            }
            if(equalWidth) {
                // Width 0 with weight 1 makes every icon take an equal share of the row.
                container.addView(iconView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            } else {
                // Both the image and the icon's params are sized. For example, the first icon is
                // 50dp and the rest are 40dp, with 2dp margins on each side, so neighbours sit 4dp
                // apart.
                int largeLen = FloatDensityUtil.dpToPx(context, 50);
                int smallLen = FloatDensityUtil.dpToPx(context, 40);
                int marginLen = FloatDensityUtil.dpToPx(context, 2);
                RoundedImageView imageView = (RoundedImageView)iconView.findViewById(ViewIds3.ICON_IMAGE);
                LinearLayout.LayoutParams params;
                if(firstItemLarge && first) {
                    imageView.getLayoutParams().width = largeLen;
                    imageView.getLayoutParams().height = largeLen;
                    params = new LinearLayout.LayoutParams(largeLen, largeLen, 1f);
                } else {
                    imageView.getLayoutParams().width = smallLen;
                    imageView.getLayoutParams().height = smallLen;
                    params = new LinearLayout.LayoutParams(smallLen, smallLen, 1f);
                }
                params.leftMargin = marginLen;
                params.rightMargin = marginLen;
                container.addView(iconView, params);
            }
            // Null items are skipped before this line, so the first non-null item is the one made
            // large.
            first = false;
        }
        // Under isCFIP the whole view hides unless at least two icons were added; a single avatar
        // sets it to GONE and visible to false. Outside isCFIP, visibility is left unchanged.
        if(GameManager.isCFIP()) {
            if(container.getChildCount() > 1) {
                visible = true;
                setVisibility(VISIBLE);
            } else {
                visible = false;
                setVisibility(GONE);
            }
        }
    }

    public boolean isAddItem(View view) {
        ScrollAvatarItem avatar = (ScrollAvatarItem)view.getTag();
        return !TextUtils.isEmpty(avatar.avatarId) && TextUtils.equals(avatar.avatarId, addButtonKey);
    }
    /**
     * Searches only when there are two or more icons, so a lone icon returns null even if it is
     * selected; otherwise it returns the first selected icon's item.
     */
    public ScrollAvatarItem getSelectedItem() {
        if(container != null && container.getChildCount() > 1) {
            for(int i = 0; i < container.getChildCount(); ++i) {
                View childView = container.getChildAt(i);
                if(childView != null && (childView instanceof IconView)) {
                    IconView view = (IconView)childView;
                    if(view != null && view.isIconSelected()) {
                        return view.item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first item whose load-time selected flag is set, so it does not reflect later
     * changes made through setIconSelected or clearSelection.
     */
    public ScrollAvatarItem getPreselectedItem() {
        if(avatars == null || avatars.isEmpty()) {
            return null;
        }
        for(ScrollAvatarItem item : avatars) {
            if(item == null) {
                continue;
            }
            if(item.selected) {
                return item;
            }
        }
        return null;
    }
    /**
     * As in the grid, it matches by identity and returns 0 both for the first item and when
     * nothing matches.
     */
    public int indexOf(View view) {
        Object tag = view.getTag();
        if(tag != null && tag instanceof ScrollAvatarItem) {
            ScrollAvatarItem item = (ScrollAvatarItem)tag;
            int selectIdx = 0;
            for (int i = 0; i < avatars.size(); i++) {
                if (avatars.get(i) == item) {
                    selectIdx = i;
                }
            }
            return selectIdx;
        }
        return 0;
    }
    /**
     * The context must be set here, because refreshIcons builds nothing while it is null.
     */
    public void setup(String userId, Context context, View.OnClickListener listener) {
        this.context = context;
        this.userId = userId;
        itemClickListener = listener;
        loadAvatars(null);
    }
    public int getItemCount() {
        return avatars.size();
    }
    public boolean isVisible() {
        return visible;
    }
    /**
     * As in getSelectedItem, nothing happens with one or fewer icons, so a lone icon keeps its
     * selection.
     */
    public void clearSelection() {
        if(container != null && container.getChildCount() > 1) {
            for(int i = 0; i < container.getChildCount(); ++i) {
                View childView = container.getChildAt(i);
                if(childView != null && (childView instanceof IconView)) {
                    IconView view = (IconView)childView;
                    if(view != null) {
                        view.setIconSelected(false);
                    }
                }
            }
        }
    }
    public void setAddButtonResource(int resId) {
        addButton.setImageResource(resId);
    }
    public void setFirstItemLarge(boolean b) {
        firstItemLarge = b;
    }
    public void setCircleAvatar(boolean b) {
        circleAvatar = b;
    }
    public void setShowAddButton(boolean b) {
        showAddButton = b;
    }
    public void setSelectable(boolean b) {
        selectable = b;
    }
    public void setEqualWidth(boolean b) {
        equalWidth = b;
    }
    /**
     * With a preselected item, every loaded item whose small URL equals its avatarUrl is selected,
     * which may be several or none. Without one, only the JSON entry at index 0 is selected, and
     * only if it has a small URL. For example, with a null argument and entries [no url, urlA],
     * nothing is selected.
     */
    public void loadAvatars(ScrollAvatarItem preselectedAvatar) {
        avatars.clear();
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(NumberUtils.parseLongSafe(userId));
        for(int i = 0;i < array.length();i++) {
            try {
                JSONObject avatarObj = array.getJSONObject(i);
                String avatarId = avatarObj.optString("avatar", "");
                if(TextUtils.isEmpty(avatarId)) {
                    avatarId = "default_avatar";
                }
                String avatarUrl = avatarObj.optString("smallUrl", "");
                // 大图地址
                String fullUrl = avatarObj.optString("originUrl", "");
                int reportFlag = avatarObj.optInt("report", 0);
                if(!TextUtils.isEmpty(avatarUrl)) {
                    ScrollAvatarItem item = new ScrollAvatarItem(avatarId, avatarUrl, fullUrl, reportFlag);
                    if(preselectedAvatar != null) {
                        if(avatarUrl.equals(preselectedAvatar.avatarUrl)) {
                            item.selected = true;
                        }
                    } else {
                        if(i == 0) {
                            item.selected = true;
                        }
                    }
                    avatars.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The button is hidden first and shown again only on the user's own profile, when
        // showAddButton is set and there are fewer than ten avatars.
        addButton.setVisibility(GONE);
        if(TextUtils.equals(account.userId, userId)) {
            if (showAddButton && avatars.size() < 10) {
                addButton.setVisibility(VISIBLE);
            }
        }
        refreshIcons();
    }
    /**
     * Every constructor calls initViews, so the scroll view, container and add button exist as
     * soon as the view is constructed.
     */
    public HeadIconHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    public HeadIconHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public HeadIconHorizontalScrollView(Context context) {
        super(context);
        initViews(context);
    }
}
