/*
 * Binds user header items into recommended-user cells. Each bind turns off clicks on the header
 * view, shows the nickname, sets a 40 dp square avatar, and passes the item to the header group to
 * bind, then pads the first and last cells by 16 dp.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.content.Context;

import bili.AppContext;
import bili.BaseListAdapter;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.ItemViewHolder;
import bili.ResourceIds;

import butterknife.BindView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.view.commonheader.InfoUserHeaderGroup;
import bili.IdRes;

public class RecommendUserListAdapter extends
        BaseListAdapter<RecommendUserListAdapter.AvatarHolder, CommonHeaderItem> {


    public RecommendUserListAdapter(Context context) {
        super(context);
    }

    public static class AvatarHolder extends ItemViewHolder {
        @BindView(IdRes.user_header)
        public InfoUserHeaderGroup user_header;

        @Override
        public int getLayoutId() {
            return ResourceIds.recommend_user_item;
        }
    }

    @Override
    public void bindItem(AvatarHolder holder, CommonHeaderItem item, int position) {
        if (item == null) {
            return;
        }
        // Set again on every bind because the holder is reused across positions.
        holder.user_header.getHeaderView().setClickable(false);
        holder.user_header.setTitle(item.nickName);
        int header_size = DensityUtil.dpToPx(context, 40.0F);
        holder.user_header.setAvatarSize(header_size, header_size);
        holder.user_header.bindData(context, item);
        int padding = DeviceInfoHelper.dpToPx(AppContext.getInstance().getContext(), 16.0F);
        // Example: for three users, position 0 gets leading padding, 2 gets trailing and 1 gets
        // none; a lone user matches position 0 first and gets only the leading padding.
        if (position == 0) {
            holder.user_header.setPadding(padding, 0, 0, 0);
        } else if (position == getCount() - 1) {
            holder.user_header.setPadding(0, 0, padding, 0);
        } else {
            holder.user_header.setPadding(0, 0, 0, 0);
        }
    }

}
