package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.account.BaseRoleCardView;
import com.tencent.gamehelper.ui.personhomepage.HomePageDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the role attribute page, from HomePageDataManager: a role (RoleModel) shows the current
 * game's role card once its card JSON is there, else its name; a String is the empty row, which
 * takes the list's height.
 */
class RoleAttributeAdapter extends BaseAdapter {

    private final RoleAttributeActivity activity;
    private List data = new ArrayList();

    RoleAttributeAdapter(RoleAttributeActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list; notifyDataSetChanged shows it.
     */
    void setData(List data) {
        this.data = data != null ? data : new ArrayList();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof RoleModel ? HomePageDataManager.TYPE_ROLE_CARD : HomePageDataManager.TYPE_EMPTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = data.get(position);
        if (item instanceof RoleModel) {
            RoleModel role = (RoleModel) item;
            if (!TextUtils.isEmpty(role.roleCardJSon)) {
                BaseRoleCardView card = convertView instanceof BaseRoleCardView ? (BaseRoleCardView) convertView : null;
                if (card == null) {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    card = BaseRoleCardView.createCard(gameItem != null ? gameItem.f_gameId : 0, activity);
                }
                // Games without a card of their own fall through to the name row.
                if (card != null) {
                    card.setData(role.roleCardJSon, 0, getCount(), position);
                    return card;
                }
            }
            TextView nameView = textRow(convertView);
            nameView.setText(role.f_roleName);
            return nameView;
        }
        TextView emptyView = textRow(convertView);
        emptyView.setText(String.valueOf(item));
        int height = activity.homePageDataManager != null ? activity.homePageDataManager.getListHeight() : 0;
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        return emptyView;
    }

    private TextView textRow(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
