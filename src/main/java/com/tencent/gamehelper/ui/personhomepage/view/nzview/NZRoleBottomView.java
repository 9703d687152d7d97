package com.tencent.gamehelper.ui.personhomepage.view.nzview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.LayoutIds;
import bili.RoleCardReporter;
import bili.ShareContent;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料下方菜单
 */
public class NZRoleBottomView  extends LinearLayout {

    // 收集第一格的标签和数值
    private void collectSlotOne(View root, List<TextView> labelsList, List<TextView> valueList) {
        // Each collectSlot call appends exactly one label and one value, so both lists stay the
        // same length. The call order decides which tag lands in which slot.
        if (root == null || labelsList == null || valueList == null) return;
        TextView label = root.findViewById(ViewIds3.slotOneLabel);
        labelsList.add(label);
        TextView value = root.findViewById(ViewIds3.slotOneValue);
        valueList.add(value);
    }

    // 收集第二格的标签和数值
    private void collectSlotTwo(View root, List<TextView> labelsList, List<TextView> valueList) {
        if (root == null || labelsList == null || valueList == null) return;
        TextView label = root.findViewById(ViewIds3.slotTwoLabel);
        labelsList.add(label);
        TextView value = root.findViewById(ViewIds3.slotTwoValue);
        valueList.add(value);
    }

    // 收集第三格的标签和数值
    private void collectSlotThree(View root, List<TextView> labelsList, List<TextView> valueList) {
        if (root == null || labelsList == null || valueList == null) return;
        TextView label = root.findViewById(ViewIds3.slotThreeLabel);
        labelsList.add(label);
        TextView value = root.findViewById(ViewIds3.slotThreeValue);
        valueList.add(value);
    }

    // 收集第四格的标签和数值
    private void collectSlotFour(View root, List<TextView> labelsList, List<TextView> valueList) {
        if (root == null || labelsList == null || valueList == null) return;
        TextView label = root.findViewById(ViewIds3.slotFourLabel);
        labelsList.add(label);
        TextView value = root.findViewById(ViewIds3.slotFourValue);
        valueList.add(value);
    }

    /**
     * The home page fragment.
     */
    private HomePageBaseFragment fragment;

    /**
     * Instantiates a new NZ role bottom view.
     *
     * @param context the context
     */
    public NZRoleBottomView(Context context) {
        this(context, null);
    }

    /**
     * Create NZRoleBottomView.
     *
     * @param context the context
     */
    public static NZRoleBottomView create(Context context) {
        return new NZRoleBottomView(context);
    }

    /**
     * Instantiates a new NZ role bottom view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public NZRoleBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new NZ role bottom view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public NZRoleBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Binds one ShareContent to an item: click handler, title, arrow, and from one to four tag
     * slots.
     */
    private void bindItem(View itemView, final ShareContent content) {
        if (itemView == null || content == null) return;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The fragment and role model are read at click time, so the click uses the
                // current model, not the one present at bind time.
                RoleModel roleModel = fragment.getRoleModel();
                if (roleModel == null) {
                    return;
                }
                String json = roleModel.roleCardJSon;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    HomePageInfo bean = fragment.getHomePageInfo();
                    if (bean.ownerId == bean.getCurrentUserId()) {
                        RoleCardReporter.sendGameMessage(bean.level, content.url, roleModel.f_roleId);
                    } else {
                        RoleCardReporter.sendRoleJobMessage(bean.level, jsonObject, content.url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView title = itemView.findViewById(ViewIds3.itemTitle);
        title.setText(content.title);

        View openUrl = itemView.findViewById(ViewIds3.itemArrow);
        // Without a url the arrow is hidden and the item is disabled, and a disabled View does not
        // fire its click listener.
        if (TextUtils.isEmpty(content.url)) {
            openUrl.setVisibility(View.INVISIBLE);
            itemView.setEnabled(false);
        } else {
            openUrl.setVisibility(View.VISIBLE);
            itemView.setEnabled(true);
        }

        List<ShareContent.ShareTag> tags = content.tags;
        if (tags != null && tags.size() > 0) {
            List<TextView> labels = new ArrayList<>();
            List<TextView> values = new ArrayList<>();
            int size = content.tags.size();
            // Tag i goes to the i-th collected slot. With 4 tags the order is one, three, four,
            // two, so the second tag shows in slot three. With 3 tags it is one, three, two.
            // Unused slots and their dividers are set GONE; the others are shown again, as a
            // row bound again (another role) may have hidden them.
            for (int id : new int[] {ViewIds3.slotTwoLayout, ViewIds3.slotTwoDivider, ViewIds3.slotThreeLayout,
                    ViewIds3.slotThreeDivider, ViewIds3.slotFourLayout, ViewIds3.slotFourDivider}) {
                itemView.findViewById(id).setVisibility(View.VISIBLE);
            }
            if (size >= 4) {
                collectSlotOne(itemView, labels, values);
                collectSlotThree(itemView, labels, values);
                collectSlotFour(itemView, labels, values);
                collectSlotTwo(itemView, labels, values);
            } else if (size == 3) {
                collectSlotOne(itemView, labels, values);
                collectSlotThree(itemView, labels, values);
                collectSlotTwo(itemView, labels, values);
                itemView.findViewById(ViewIds3.slotFourLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotFourDivider).setVisibility(View.GONE);
            } else if (size == 2) {
                collectSlotOne(itemView, labels, values);
                collectSlotTwo(itemView, labels, values);
                itemView.findViewById(ViewIds3.slotFourLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotFourDivider).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotThreeLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotThreeDivider).setVisibility(View.GONE);
            } else if (size == 1) {
                collectSlotOne(itemView, labels, values);
                itemView.findViewById(ViewIds3.slotTwoLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotTwoDivider).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotFourLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotFourDivider).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotThreeLayout).setVisibility(View.GONE);
                itemView.findViewById(ViewIds3.slotThreeDivider).setVisibility(View.GONE);
            }
            List<String> titles = new ArrayList<>();
            List<String> extras = new ArrayList<>();
            for (int i = 0; i < content.tags.size(); i++) {
                ShareContent.ShareTag tag = content.tags.get(i);
                titles.add(tag.name);
                extras.add(tag.value);
            }
            // labels and values are indexed in step with the tags, one entry per collected slot;
            // tags past the four slots are not shown.
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i) != null) {
                    labels.get(i).setText(titles.get(i));
                }
                if (values.get(i) != null) {
                    values.get(i).setText(extras.get(i));
                }
            }
        }
    }

    /**
     * 刷新
     * @param context
     */
    public void refreshRoles(Context context) {
        if (fragment == null) {
            TLog.d("NZRoleBottomView", "homePageBaseFragment cannot be null");
            return;
        }
        RoleModel roleModel = fragment.getRoleModel();
        if (roleModel == null) {
            TLog.d("NZRoleBottomView", "curRoleModel cannot be null");
            return;
        }
        if (roleModel.mRoleBottomModelList == null) {
            removeAllViews();
            TLog.d("NZRoleBottomView", "roleBottomModelList cannot be null");
            return;
        }
        // The items already shown are trimmed or grown to match the list: on the two items that
        // ensureChildViews builds, one model removes the second item, none removes all, and four
        // inflate two extra items.
        final int roleCount = getChildCount();
        int modelSize = roleModel.mRoleBottomModelList.size();
        if (modelSize < roleCount) {
            int diff = roleCount - modelSize;
            removeViews(modelSize, diff);
        } else if (modelSize > roleCount) {
            int diff = modelSize - roleCount;
            for (int i = 0; i < diff; i++) {
                View itemView = LayoutInflater.from(context).inflate(LayoutIds.nzRoleBottomItem, this, false);
                addView(itemView);
            }
        }
        // Runs whenever there are no children, including right after an empty list removed all.
        if (getChildCount() <= 0) {
            ensureChildViews(context);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView == null) continue;
            // Only the last row hides its bottom line, so no divider follows the final item.
            if (i == getChildCount() - 1) {
                itemView.findViewById(ViewIds3.itemBottomLine).setVisibility(View.GONE);
            } else {
                itemView.findViewById(ViewIds3.itemBottomLine).setVisibility(View.VISIBLE);
            }
            // Only the two items built above for an empty list are past its end; they are not
            // bound.
            if (roleModel.mRoleBottomModelList.size() > i) {
                ShareContent bean = roleModel.mRoleBottomModelList.get(i);
                bindItem(itemView, bean);
            }
        }
    }

    /**
     * Appends the two baseline items: the first keeps its divider and the second hides it.
     */
    public void ensureChildViews(Context context) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.nzRoleBottomItem, this, false);
        addView(itemView);
        itemView.findViewById(ViewIds3.itemBottomLine).setVisibility(View.VISIBLE);

        itemView = LayoutInflater.from(context).inflate(LayoutIds.nzRoleBottomItem, this, false);
        addView(itemView);
        itemView.findViewById(ViewIds3.itemBottomLine).setVisibility(View.GONE);
    }

    /**
     * Must be set before refreshRoles or any item click. refreshRoles logs and returns without it,
     * while the click listener uses it directly.
     */
    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }
}
