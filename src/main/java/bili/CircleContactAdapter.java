/*
 * Renders one list that mixes circle rows, headers, a "more" button, an admin title and dividers,
 * and picks each row's layout from the item's type. getItemViewType maps description items to
 * their own type field and maps category items of type 11 and 12 to rows 1 and 2. getView then
 * either recycles and rebinds category rows or inflates new header, more and title rows. Row
 * clicks and button clicks go to two shared listeners that read the item position stored as a view
 * tag. The create, guide and more buttons read per-game URLs from SplashAdCache and pass them to
 * Navigator.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.List;

public class CircleContactAdapter extends ItemListAdapter<Object> {

    public CircleContactAdapter(Context context, List<Object> data) {
        super(context, data);
    }

    /**
     * 创建战区圈子列表 或管理中的圈子
     *
     * @param type     1:列表，2:管理
     */
    private View createCategoryView(View view, int position, int type) {
        // The cast relies on getView calling this only for types 1 and 2, which getItemViewType
        // returns only for ContactCategory items.
        ContactCategory category = (ContactCategory) getItem(position);
        Circle circle = category.circle;
        CommonLeftView leftView;
        // Avatar size, text sizes, widths and the row click listener are set only when a row is
        // first built, so recycled rows keep them and only the binding below is repeated.
        if (view == null) {
            if (type == 1) {
                view = LayoutInflater.from(context).inflate(ILayout.item_circle_list, null);
            } else if (type == 2) {
                view = LayoutInflater.from(context).inflate(ILayout.item_circle_admin, null);
            } else {
                view = new View(context);
            }
            leftView = (CommonLeftView) ViewFinder.get(view, ViewId.leftView);
            // 40 dp is converted to pixels and used as both the avatar width and the avatar
            // height.
            int w = DensityUtil.dpToPx(context, 40.0F);
            leftView.setAvatarSize(w, w);
            leftView.setAvatarClickEnabled(false);
            leftView.setNickNameTextSize(0, context.getResources().getDimension(DimenRes.nick_name_size));
            leftView.setRoleDescTextSize(0, context.getResources().getDimension(DimenRes.role_desc_size));
            // The nickname width is unbounded, while the role line is capped at 180 dp.
            leftView.setNickNameMaxWidth(Integer.MAX_VALUE);
            leftView.setRoleNameMaxWidth(DensityUtil.dpToPx(context, 180.0F));
            view.setOnClickListener(itemClickListener);
        } else {
            leftView = (CommonLeftView) ViewFinder.get(view, ViewId.leftView);
        }
        // Binding runs on every call, for new and recycled rows alike, so the header shows the
        // item now at this position.
        CommonHeaderItem headerItem = HeaderItemFactory.fromCircle(circle);
        leftView.bindData(context, headerItem);
        if (type == 1) {
            TextView applyBtn = (TextView) ViewFinder.get(view, ViewId.applyBtn);
            applyBtn.setText(context.getString(StringRes.group_chat));
            applyBtn.setOnClickListener(actionClickListener);
            // The position is stored on the button so that actionClickListener can find the circle
            // whose group chat it opens.
            applyBtn.setTag(ViewId.tagIndex, position);
            View lineView = ViewFinder.get(view, ViewId.lineView);
            // The line is hidden when the next row is a divider (type 6). For example, with 5
            // rows, row 2 followed by a divider hides its line. The last row, 4, always shows its
            // line because 4 < 5 - 1 fails.
            boolean gone = (position < getCount() - 1 && getItemViewType(position + 1) == 6);
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            lineView.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
        } else if (type == 2) {
            AvatarGroupView groupView = (AvatarGroupView) ViewFinder.get(view, ViewId.avatar_group);
            groupView.setAvatars(circle.getAvatars());
        }
        // 点击事件
        view.setTag(ViewId.tagIndex, position);
        return view;
    }

    /**
     * 绑定创建按钮和帮助按钮
     */
    private void bindCreateButton(View view) {
        if (view == null) {
            return;
        }
        // The create and help buttons may be missing from a given layout, which is why both are
        // null-checked; both the header layout and the admin-title layout pass through here.
        TextView createBtn = (TextView) ViewFinder.get(view, ViewId.gotoCreate);
        if (createBtn != null) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            // The create URL is keyed per game, so game 20 reads CIRCLE_CREATE_URL20. An empty or
            // missing value hides the button and removes its listener.
            String createUrl = SplashAdCache.getInstance().getString("CIRCLE_CREATE_URL" + gameId);
            if (TextUtils.isEmpty(createUrl)) {
                createBtn.setVisibility(View.GONE);
                createBtn.setOnClickListener(null);
            } else {
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setOnClickListener(actionClickListener);
            }
        }
        ImageView ivHelp = (ImageView) ViewFinder.get(view, ViewId.ivHelp);
        if (ivHelp != null) {
            ivHelp.setOnClickListener(actionClickListener);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener itemClickListener = v -> {
        // The tag is set by createCategoryView, which is the only place this listener is attached.
        int position = (int) v.getTag(ViewId.tagIndex);
        Object contact = getItem(position);
        if (contact instanceof ContactCategory) {
            Circle circle = ((ContactCategory) contact).circle;
            if (circle != null) {
                CircleRouter.openCircle(context, circle.f_circleId);
            }
        }
    };

    /**
     * 按钮点击事件
     */
    private View.OnClickListener actionClickListener = v -> {
        // The listener dispatches on the view id. The help, create and more branches each read a
        // per-game URL at click time and hand it to openUrl, which ignores empty values.
        int id = v.getId();
        if (id == ViewId.ivHelp) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            String url = SplashAdCache.getInstance().getString("CIRCLE_GUIDE_URL" + gameId);
            openUrl(url);
        } else if (id == ViewId.gotoCreate) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            String url = SplashAdCache.getInstance().getString("CIRCLE_CREATE_URL" + gameId);
            openUrl(url);
        } else if (id == ViewId.gotoMore) {
            int gameId = AccountMgr.getInstance().getCurrentGameId();
            String moreUrl = SplashAdCache.getInstance().getString("CIRCLE_MORE_URL" + gameId);
            openUrl(moreUrl);
        } else if (id == ViewId.applyBtn) {
            Object tag = v.getTag(ViewId.tagIndex);
            if (tag instanceof Integer) {
                Object contact = getItem((int) tag);
                if (contact instanceof ContactCategory) {
                    Circle circle = ((ContactCategory) contact).circle;
                    // Opening a group chat needs an Activity, so the tap does nothing when the
                    // adapter was built with another kind of Context.
                    if (circle != null && context instanceof Activity) {
                        long roleId = AccountMgr.getInstance().getCurrentRoleId();
                        ChatActivity.openGroupChat((Activity) context, roleId, circle.f_groupId, circle.f_groupType);
                    }
                }
            }
        }
    };

    /**
     * 根据参数跳转
     */
    private void openUrl(String url) {
        // A missing URL is dropped without any message, so a button with no configured URL does
        // nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        LaunchParams params = new LaunchParams();
        params.url = url;
        params.enabled = true;
        params.gameId = gameId;
        params.context = context;
        Navigator.open(params);
    }

    @Override
    public int getItemViewType(int position) {
        // Description items supply their view type directly, so their type field must lie between
        // 0 and 6 to stay below getViewTypeCount.
        Object contact = getItem(position);
        if (contact instanceof CircleDescItem) {
            return ((CircleDescItem) contact).type;
        }
        if (contact instanceof ContactCategory) {
            int categoryType = ((ContactCategory) contact).type;
            // Category type 12 maps to the admin row and type 11 to the joined-circle row. Any
            // other category, and any other object, falls back to type 0.
            if (categoryType == 12) {
                return 2;
            } else if (categoryType == 11) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 through 6 make seven, and this count must stay in step with the values
        // getItemViewType can return.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1: {
                // 加入的圈子
                convertView = createCategoryView(convertView, position, viewType);
                break;
            }
            case 2: {
                // 管理的圈子
                convertView = createCategoryView(convertView, position, viewType);
                break;
            }
            case 3: {
                // 头部
                convertView = LayoutInflater.from(context).inflate(ILayout.item_contact_head, null);
                bindCreateButton(convertView);
                break;
            }
            case 4: {
                // 查看更多按钮
                String moreUrl = SplashAdCache.getInstance().getString("CIRCLE_MORE_URL" + AccountMgr.getInstance().getCurrentGameId());
                convertView = LayoutInflater.from(context).inflate(ILayout.item_circle_more, null);
                View tvMore = ViewFinder.get(convertView, ViewId.gotoMore);
                if (TextUtils.isEmpty(moreUrl)) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setVisibility(View.VISIBLE);
                    tvMore.setOnClickListener(actionClickListener);
                }
                break;
            }
            case 5: {
                // 标题:我管理的圈子
                convertView = LayoutInflater.from(context).inflate(ILayout.item_title_admin, null);
                bindCreateButton(convertView);
                break;
            }
            case 6: {
                // 分割
                if (convertView == null) {
                    // A divider is built once with a 10 dp minimum height and is then reused
                    // unchanged.
                    convertView = new View(context);
                    convertView.setBackgroundResource(ColorRes.divider);
                    convertView.setMinimumHeight(DensityUtil.dpToPx(context, 10.0F));
                }
                break;
            }
            default: {
                // Type 0 and unknown types get an empty placeholder View, and a recycled one is
                // returned as it is.
                if (convertView == null) {
                    convertView = new View(context);
                }
                break;
            }
        }
        return convertView;
    }
}
