/*
 * Shows a user's profile avatars in a five-column drag-and-drop grid, built from the contact
 * avatar JSON that AppContactManager returns for that user. init must run first. It stores the
 * context the adapter inflates from, creates the UserBindHelper, wires the adapter and the click
 * and touch listeners, then loads the avatars and asks the helper for a refresh. loadAvatars
 * rebuilds avatarList, which the adapter reads directly for its count and items; it appends an add
 * tile and turns on editing only when the viewed user is the logged-in account. When the item
 * touch listener fires, the grid's current order of real avatar ids is joined with commas and sent
 * through the helper, and every network completion then posts a user info request in the
 * background.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import bili.DragDropAdapter;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.StyleableAttrs;
import bili.UserBindHelper;
import bili.UserInfoScene;
import bili.ViewFinder;
import bili.ViewIds3;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.view.dragdropgrid.DragDropGridView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadIconGridView extends DragDropGridView {
    private String userId;
    /**
     * Backing list for the adapter; loadAvatars clears and refills this same list, so the adapter
     * always reads the current contents without being replaced.
     */
    private List<GridAvatarItem> avatarList = new ArrayList();
    private UserBindHelper avatarManager;
    private DragDropAdapter adapter;
    private Context context;
    /**
     * Marker id for the trailing add tile; that item uses it as both avatarId and avatarUrl, and
     * the touch listener filters it out of the order it sends.
     */
    private String addButtonKey = "headicon_add";
    /**
     * The placeholder drawable is shown while an avatar image loads and again if loading fails.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setPlaceholderRes(DrawableIds3.PLACEHOLDER).setErrorRes(DrawableIds3.PLACEHOLDER);
    /**
     * Reads the grid's items in their current on-screen order via getItems(), skipping non-avatar
     * objects, empty ids, the add tile and "default_avatar" entries.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            List<Object> list;
            List<GridAvatarItem> validList;
            StringBuilder builder;
            int i, len;
            GridAvatarItem item;
            list = getItems();
            validList = new ArrayList();
            for(i = 0; i < list.size(); ++i) {
                Object itemObj = list.get(i);
                if(itemObj != null && itemObj instanceof GridAvatarItem) {
                    item = (GridAvatarItem)itemObj;
                    if(!TextUtils.isEmpty(item.avatarId) && !TextUtils.equals(item.avatarId, addButtonKey) && !TextUtils.equals(item.avatarId, "default_avatar")) {
                        validList.add(item);
                    }
                }
            }
            // With zero or one real avatar left nothing is sent and nothing is reported.
            if(validList.size() > 1) {
                builder = new StringBuilder();
                len = validList.size();
                // A comma follows every id except the last, e.g. ids a, b, c become "a,b,c".
                for(i = 0; i < len; ++i) {
                    item = validList.get(i);
                    if(i < len - 1) {
                        builder.append(item.avatarId);
                        builder.append(',');
                    }
                    else {
                        builder.append(item.avatarId);
                    }
                }
                if(!TextUtils.isEmpty(builder)) {
                    avatarManager.bindAccount(builder.toString());
                    AccountStatisticsReporter.reportTokenEvent21504();
                }
            }
            // Returns true in every case, so the touch is always reported as consumed.
            return true;
        }
    };

    /**
     * Always requests info for the logged-in user, not for this view's userId, and sends it
     * through SceneCenter in the background.
     */
    private void postUserAvatarEvent() {
        UserInfoScene scene = new UserInfoScene(AccountMgr.getInstance().getMyselfUserId());
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * The adapter casts the view's tag to GridAvatarItem, so the view passed in must carry one.
     */
    public boolean isAddItem(View view) {
        return adapter.isAddItem(view);
    }

    /**
     * avatarManager is created only in init, so this must not be called before init.
     */
    public void refreshData() {
        avatarManager.refreshAccount();
    }

    /**
     * Matches by identity (==), not equals. If the tag is not a GridAvatarItem or is not in the
     * list, it returns 0, the same value as the first position; if the same object appears twice,
     * the last index wins.
     */
    public int indexOf(View view) {
        Object tag = view.getTag();
        if(tag != null && tag instanceof GridAvatarItem) {
            GridAvatarItem gridAvatarItem = (GridAvatarItem)tag;
            int selectIdx = 0;
            for (int i = 0; i < avatarList.size(); i++) {
                if (avatarList.get(i) == gridAvatarItem) {
                    selectIdx = i;
                }
            }
            return selectIdx;
        }
        return 0;
    }

    /**
     * The context must be stored before the grid asks the adapter for views, since getView
     * inflates from this field. refreshAccount is started before the completion callback is
     * registered.
     */
    public void init(String userId, Context context, View.OnClickListener listener) {
        this.context = context;
        this.userId = userId;
        avatarManager = new UserBindHelper(userId);
        // adapter is always non-null here because every constructor builds it.
        setDragDropAdapter(adapter);
        setOnItemClickListener(listener);
        setItemTouchListener(touchListener);
        loadAvatars();
        avatarManager.refreshAccount();
        // Every network completion posts a user info refresh, whatever the result codes say.
        avatarManager.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject data, Object extra) {
                postUserAvatarEvent();
            }
        });
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Entries without a "smallUrl" are dropped. An empty "avatar" becomes "default_avatar", which
     * is still shown but left out of the order sent on touch. A malformed entry is logged and
     * skipped, and the remaining entries still load.
     */
    public void loadAvatars() {
        avatarList.clear();
        JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(MiscUtils.parseLongOrZero(userId));
        String avatarId, avatarUrl;
        JSONObject avatarObj;
        for(int i = 0;i < avatars.length();i++) {
            try {
                avatarObj = avatars.getJSONObject(i);
                avatarId = avatarObj.optString("avatar", "");
                if(TextUtils.isEmpty(avatarId)) {
                    avatarId = "default_avatar";
                }
                avatarUrl = avatarObj.optString("smallUrl", "");
                int reportFlag = avatarObj.optInt("report", 0);
                if(!TextUtils.isEmpty(avatarUrl)) {
                    GridAvatarItem item = new GridAvatarItem(avatarId, avatarUrl, reportFlag);
                    avatarList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Compares the logged-in account's id with this view's userId as strings, so editing and
        // the add tile appear only on the user's own profile.
        if(TextUtils.equals(account.userId, userId)) {
            // The add tile is added only below ten avatars: 9 avatars give 10 items including the
            // tile, while 10 avatars give 10 items and no tile.
            if(avatarList.size() < 10) {
                avatarList.add(new GridAvatarItem(addButtonKey, addButtonKey));
            }
            setEditable(true);
        } else {
            setEditable(false);
        }
        // Tells the grid to read avatarList again through the adapter.
        notifyDataSetChanged();
    }

    /**
     * Equality and hashing use only avatarId, so two items with the same id but different URLs are
     * equal. avatarId must be non-null, or equals and hashCode throw NullPointerException.
     */
    public static class GridAvatarItem {
        public String avatarId;
        public String avatarUrl;
        public int reportFlag;
        /**
         * This constructor is the one the add tile uses; it sets reportFlag to 0, so no badge is
         * shown.
         */
        public GridAvatarItem(String id, String url) {
            avatarId = id;
            avatarUrl = url;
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
            GridAvatarItem item = (GridAvatarItem)obj;
            return avatarId.equals(item.avatarId);
        }
        @Override
        public int hashCode() {
            return avatarId.hashCode();
        }
        public GridAvatarItem(String id, String url, int flag) {
            avatarId = id;
            avatarUrl = url;
            reportFlag = flag;
        }
    }
    /**
     * Every constructor builds the same adapter; they differ only in which superclass constructor
     * they call.
     */
    public HeadIconGridView(Context context) {
        super(context);
        adapter = new DragDropAdapter() {
            @Override
            public View getView(int position) {
                // Inflates a new item view on every call and reuses none. It reads the context set
                // by init, so calling it before init throws NullPointerException.
                View view = LayoutInflater.from(HeadIconGridView.this.context.getApplicationContext()).inflate(LayoutIds.GRID_ICON_ITEM, null);
                RoundedImageView imageView = (RoundedImageView)ViewFinder.find(view, ViewIds3.ICON_IMAGE);
                GridAvatarItem item = (GridAvatarItem)getItem(position);
                // Add tile styling depends on the game flags. Under isCFIP it gets square corners
                // and ADD_ICON; for a gather game with the new common flag it gets ADD_ICON in the
                // layout's shape; otherwise it is squared and its image comes from the skin
                // theme's src attribute.
                if(TextUtils.equals(item.avatarId, addButtonKey)) {
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        SkinThemeManager.getInstance().addSkinView(imageView, new int[]{StyleableAttrs.SKIN_SRC_ATTR}, SkinSupportType.Src);
                    }
                } else {
                    // Avatar shape is square under isCFIP, left as the layout defines it for a
                    // gather game with the new common flag, and oval in all other cases.
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        // nothing to do
                    } else {
                        imageView.setOval(true);
                    }
                    ImageViewLoader.loadWithOptions(item.avatarUrl, imageView, imageOptions);
                }
                // The badge is shown only when reportFlag is exactly 1; any other value hides it.
                if(item.reportFlag == 1) {
                    view.findViewById(ViewIds3.BADGE).setVisibility(VISIBLE);
                } else {
                    view.findViewById(ViewIds3.BADGE).setVisibility(GONE);
                }
                return view;
            }

            @Override
            public boolean isAddItem(View itemView) {
                // The view's tag must be a GridAvatarItem; a missing tag makes avatar null and the
                // id check throws.
                GridAvatarItem avatar = (GridAvatarItem)itemView.getTag();
                return !TextUtils.isEmpty(avatar.avatarId) && TextUtils.equals(avatar.avatarId, addButtonKey);
            }

            @Override
            public int getItemCount() {
                return avatarList.size();
            }

            @Override
            public Object getItem(int position) {
                return avatarList.get(position);
            }

            @Override
            public int getColumnCount() {
                // Items are always laid out in five columns.
                return 5;
            }
        };
    }

    /**
     * Android calls this two-argument form when the view is inflated from XML; it builds the same
     * adapter as the one-argument constructor.
     */
    public HeadIconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new DragDropAdapter() {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(HeadIconGridView.this.context.getApplicationContext()).inflate(LayoutIds.GRID_ICON_ITEM, null);
                RoundedImageView imageView = (RoundedImageView)ViewFinder.find(view, ViewIds3.ICON_IMAGE);
                GridAvatarItem item = (GridAvatarItem)getItem(position);
                if(TextUtils.equals(item.avatarId, addButtonKey)) {
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        SkinThemeManager.getInstance().addSkinView(imageView, new int[]{StyleableAttrs.SKIN_SRC_ATTR}, SkinSupportType.Src);
                    }
                } else {
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        // nothing to do
                    } else {
                        imageView.setOval(true);
                    }
                    ImageViewLoader.loadWithOptions(item.avatarUrl, imageView, imageOptions);
                }
                if(item.reportFlag == 1) {
                    view.findViewById(ViewIds3.BADGE).setVisibility(VISIBLE);
                } else {
                    view.findViewById(ViewIds3.BADGE).setVisibility(GONE);
                }
                return view;
            }

            @Override
            public boolean isAddItem(View itemView) {
                GridAvatarItem avatar = (GridAvatarItem)itemView.getTag();
                return !TextUtils.isEmpty(avatar.avatarId) && TextUtils.equals(avatar.avatarId, addButtonKey);
            }

            @Override
            public int getItemCount() {
                return avatarList.size();
            }

            @Override
            public Object getItem(int position) {
                return avatarList.get(position);
            }

            @Override
            public int getColumnCount() {
                return 5;
            }
        };
    }
    /**
     * Builds the same adapter as the other constructors, using the given default style.
     */
    public HeadIconGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new DragDropAdapter() {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(HeadIconGridView.this.context.getApplicationContext()).inflate(LayoutIds.GRID_ICON_ITEM, null);
                RoundedImageView imageView = (RoundedImageView)ViewFinder.find(view, ViewIds3.ICON_IMAGE);
                GridAvatarItem item = (GridAvatarItem)getItem(position);
                if(TextUtils.equals(item.avatarId, addButtonKey)) {
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        imageView.setImageResource(DrawableIds3.ADD_ICON);
                    } else {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                        SkinThemeManager.getInstance().addSkinView(imageView, new int[]{StyleableAttrs.SKIN_SRC_ATTR}, SkinSupportType.Src);
                    }
                } else {
                    if(GameManager.isCFIP()) {
                        imageView.setOval(false);
                        imageView.setCornerRadius(0);
                    } else if(GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                        // nothing to do
                    } else {
                        imageView.setOval(true);
                    }
                    ImageViewLoader.loadWithOptions(item.avatarUrl, imageView, imageOptions);
                }
                if(item.reportFlag == 1) {
                    view.findViewById(ViewIds3.BADGE).setVisibility(VISIBLE);
                } else {
                    view.findViewById(ViewIds3.BADGE).setVisibility(GONE);
                }
                return view;
            }

            @Override
            public boolean isAddItem(View itemView) {
                GridAvatarItem avatar = (GridAvatarItem)itemView.getTag();
                return !TextUtils.isEmpty(avatar.avatarId) && TextUtils.equals(avatar.avatarId, addButtonKey);
            }

            @Override
            public int getItemCount() {
                return avatarList.size();
            }

            @Override
            public Object getItem(int position) {
                return avatarList.get(position);
            }

            @Override
            public int getColumnCount() {
                return 5;
            }
        };
    }
}
