/*
 * Renders a promotion card with an author header, a horizontal list of that author's articles and
 * a follow button, and keeps the button in step with follow changes announced elsewhere. bind
 * stores the item in data, turns infoPromotion.list into InformationBean objects, refreshes their
 * read state, sizes the list from the promotion ratio, fills the PromotionInfoAdapter made by
 * createAdapter and then binds the avatar header and follow button. The two click listeners and
 * the event listener all read data, so they act on whichever item was bound last. The
 * follow-change subscription exists only between attach and detach.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bili.ContactRequests;
import bili.DensityUtil;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.HomePageRouter;
import bili.IdRes;
import bili.InformationItem;
import bili.ItemParams;
import bili.MiscUtils;
import bili.ResourceIds4;
import bili.ResourceIds5;
import bili.StringIds;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.adapter.PromotionInfoAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoPromoAuthorFollowItemView extends InfoPromoBaseItemView
{
    /**
     * Last item passed to bind, kept even when it is null or has no information; the listeners
     * read authoruserid, canadd and f_infoId from it.
     */
    private InformationItem data;
    /**
     * Subscription made in onAttachedToWindow; null while the view is detached.
     */
    private EventSubscriptions subscription;

    public InfoPromoAuthorFollowItemView(Context context)
    {
        super(context);
    }

    @Override        
    protected int getLayoutId()
    {
        // Replaces the base info_promo_item layout; it still needs list_view and more_btn for the
        // base binding, plus avatar_viewgroup and follow_btn, which bind looks up.
        return ResourceIds5.info_promo_author_follow_item;
    }        

    @Override
    protected BaseAdapter createAdapter()
    {
        return new PromotionInfoAdapter();
    }           

    @Override
    public void bind(InformationItem informationItem)
    {
        // Stored before the null check, so binding null also clears what the listeners act on.
        data = informationItem;
        if (informationItem != null && informationItem.information != null) {
            super.bind(informationItem);

            InfoPromotion infoPromotion = informationItem.information.infoPromotion;
            if (infoPromotion == null) {
                // Without a promotion, bind stops after the base bind and leaves list, avatar and
                // follow button as an earlier item set them.
                return;
            }

            JSONArray array = infoPromotion.list;
            List<InformationBean> result = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so result can be shorter than
                    // the array.
                    if (obj != null) {
                        InformationBean bean = new InformationBean(obj);
                        result.add(bean);
                    }
                }
            }
            InfoCacheStorage.getInstance().updateReadStatus(result);

            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            // List height is the 145dp image width divided by ratio, plus 30dp, plus vertical
            // padding, rounded by +0.5. Example at 2 px per dp: 290 / 1.45 = 200, plus 60 and 16
            // padding gives 276.5, stored as 276.
            double d = DensityUtil.dp2px(context, 145.0f) / infoPromotion.ratio;
            int vPadding = mListView.getPaddingTop() + mListView.getPaddingBottom();
            layoutParams.height = (int)(d + DensityUtil.dp2px(context, 30.0f) + vPadding + 0.5);

            mListView.setLayoutParams(layoutParams);            

            // This is the adapter base setParams installed, so setParams must run before bind.
            PromotionInfoAdapter adapter = (PromotionInfoAdapter)mListView.getAdapter();
            // The adapter gets the same ratio used for the height above.
            adapter.setAspectRatio(infoPromotion.ratio);
            adapter.setData(result);
            
            ComAvatarViewGroup avatarViewGroup = findViewById(IdRes.avatar_viewgroup);
            int avatarWidth = DensityUtil.dp2px(context, 30.0f);
            avatarViewGroup.setAvatarSize(avatarWidth, avatarWidth);

            JSONObject itemJson = null;
            // A userinfostr that fails to parse is ignored; itemJson stays null and the header
            // keeps whatever it showed before.
            try { itemJson = new JSONObject(infoPromotion.userinfostr); } catch (Exception e) {}
            
            if (itemJson != null) {
                CommonHeaderItem headerItem = CommonHeaderItem.createItem(itemJson);
                avatarViewGroup.bind(context, headerItem);
                
            }
            // Avatar and title both open the author's home page.
            avatarViewGroup.setAvatarClickListener(profileClickListener);
            titleView.setOnClickListener(profileClickListener);
            
            TextView followView = (TextView)findViewById(IdRes.follow_btn);
            if (GameManager.isCFIP()) {
                SkinThemeManager.getInstance().addSkinView(followView, new int[] { ResourceIds4.follow_btn_bg }, SkinSupportType.Background);
            }
            // canadd > 0 shows the followed text and the selected state; showfollowbtn of 0 or
            // less hides the button.
            if (infoPromotion.showfollowbtn > 0) {
                followView.setVisibility(VISIBLE);
                followView.setText(context.getString(infoPromotion.canadd > 0 ? StringIds.followed : StringIds.follow));
                followView.setSelected(infoPromotion.canadd > 0);
            } else {
                followView.setVisibility(GONE);
            }
            // Attached even when the button is hidden.
            followView.setOnClickListener(followClickListener);
        }
    }        

    @Override
    public void setParams(ItemParams itemParams)
    {
        super.setParams(itemParams);

        // Sets the same 8dp divider the base setParams already set.
        mListView.setDividerWidth(DensityUtil.dp2px(context, 8.0f));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item and its position are tagged onto the clicked view before
                    // onItemClick2 receives that view.
                    InformationBean item = (InformationBean) mListView.getAdapter().getItem(position);
                    InfoItemView.bindItemTag(view, item, position);
                    InfoPromoAuthorFollowItemView.this.onItemClick2(view);
                }
            });
    }

    /**
     * Passes the current canadd as a flag, with author and article id, to ContactRequests; the
     * button itself only changes when the follow-change event arrives.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (data == null || data.information == null || data.information.infoPromotion == null) return;
            long userId = data.information.infoPromotion.authoruserid;
            boolean f = data.information.infoPromotion.canadd > 0;
            // After the guard above this always yields f_infoId.
            long infoId = data != null && data.information != null ? data.information.f_infoId : 0;

            ContactRequests.subscribeFromInformation(context, f, userId, infoId);
        }
    };

    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (data == null || data.information == null || data.information.infoPromotion == null) return;
            long userId = data.information.infoPromotion.authoruserid;
            // An authoruserid of 0 is sent as -1.
            HomePageRouter.startHomePage(context, userId == 0 ? -1 : userId);
        }
    };

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // A fresh subscription per attach; detach unsubscribes and nulls it, so paired attach and
        // detach calls never stack listeners.
        subscription = new EventSubscriptions();
        subscription.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, followEventListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (subscription != null) {
            subscription.unsubscribeAll();
            subscription = null;
        }
    }

    private GameEventListener followEventListener = new GameEventListener() {
        // The payload is a JSONObject with userId and follow; it applies only when the bound
        // author id is positive and equals userId.
        public void eventProc(final EventId event, Object object) {
            switch (event) {
            case ON_INFO_FOLLOW_USER_CHANGE:
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject)object;
                    if (data != null && data.information != null && data.information.infoPromotion != null && data.information.infoPromotion.authoruserid > 0) {
                        final long authoruserid = data.information.infoPromotion.authoruserid;
                        long userId = MiscUtils.getLong(json, "userId");
                        final int follow = json.optInt("follow");
                        // On a match the view change is queued while canadd is written at once, so
                        // the next follow click already sees the new state.
                        if (authoruserid == userId) {
                            // Posted to the main handler so the view changes run on the main
                            // thread whichever thread delivers the event.
                            GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                    public void run() {
                                        TextView followView = (TextView)findViewById(IdRes.follow_btn);
                                        if (followView != null) {
                                            // follow 0 shows the follow text and any other value
                                            // the followed text, but selection needs exactly 1;
                                            // follow 2 gives the followed text unselected.
                                            followView.setText(context.getString(follow == 0 ? StringIds.follow : StringIds.followed));
                                            followView.setSelected(follow == 1);
                                        }
                                    }
                                });

                            // 同步缓存数据中的关注状态
                            data.information.infoPromotion.canadd = follow;
                        }
                    }

                }
                break;
            default:
            }
        }
    };
}
