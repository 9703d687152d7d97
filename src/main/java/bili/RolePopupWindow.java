/*
 * Shows a dimmed, full-screen popup that lists roles, each row with its name, online status, tag
 * labels and a mark on the currently selected role. The constructor inflates the content, wraps it
 * in a root layout inside a PopupWindow and fills a ListView through the inner RoleAdapter; the
 * caller then calls show. Tapping a row passes the click to the caller's listener and then
 * dismisses the popup, as do the close button and taps on the dimmed area.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.Contact;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RolePopupWindow {
    private static final String TAG = "devuser|" + RolePopupWindow.class.getSimpleName();

    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    private ListView roleListView;
    private RoleAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * -1 means no role is selected, and getView never marks a row while this field holds -1.
     */
    private long selectedRoleId = -1;

    public RolePopupWindow(Context context, View anchorView, long selectedRoleId,
                           List<Contact> roles, AdapterView.OnItemClickListener itemClickListener,
                           PopupWindow.OnDismissListener dismissListener) {
        // With no roles the constructor returns before anything is built, leaving popupWindow
        // null, so show and dismiss then do nothing.
        if (CollectionUtils.isEmpty(roles)) {
            TLog.e(TAG, "roles is empty");
            return;
        }

        TLog.d(TAG, "role popu window, role size=" + roles.size());
        this.context = context;
        this.anchorView = anchorView;
        this.selectedRoleId = selectedRoleId;
        this.itemClickListener = itemClickListener;
        this.dismissListener = dismissListener;

        View contentView = LayoutInflater.from(context).inflate(LayoutIds.rolePopupContent, null);

        initPopup(context, contentView);
        initRoleList(contentView, roles);
    }

    private void initPopup(Context context, View contentView) {
        RelativeLayout rlRoot = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.popupRoot, null);
        // A semi-transparent black fill (alpha 0x4D) dims the screen behind the role list.
        rlRoot.setBackgroundColor(0x4D000000);

        RelativeLayout.LayoutParams roleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list is pinned to the bottom of the full-screen root and lifted 60dp by the margin
        // below; that dp conversion uses GameToolsManager's context, not the constructor argument.
        roleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        roleLayoutParams.bottomMargin = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 60.0F);
        rlRoot.addView(contentView, roleLayoutParams);

        // The root fills the whole window, so a tap on the dimmed area lands here and closes the
        // popup.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(rlRoot, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every closing path goes through PopupWindow.dismiss, so the caller's listener runs for
        // row taps, the close button and the dimmed area alike.
        popupWindow.setOnDismissListener(dismissListener);
    }

    private void initRoleList(View contentView, List<Contact> roles) {
        roleListView = (ListView) contentView.findViewById(ResourceIds4.roleList);
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }

                dismiss();
            }
        });

        adapter = new RoleAdapter(roles);
        roleListView.setAdapter(adapter);

        ImageView closeIv = (ImageView) contentView.findViewById(ResourceIds4.closeButton);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing when the constructor skipped building the popup because roles was empty.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if (popupWindow != null) {
            // The anchor only supplies the window to attach to; the list's on-screen position
            // comes from the root layout rules set in initPopup.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    class RoleAdapter extends BaseAdapter {

        /**
         * The constructor copies the given contacts into this list, so later changes to the
         * caller's list don't change the rows.
         */
        private List<Contact> roles = new ArrayList<>();

        public RoleAdapter(List<Contact> contacts) {
            roles.clear();
            if (contacts != null) {
                roles.addAll(contacts);
            }
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the id handed to the item click listener equals
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each view below is set again on every call; otherwise a reused
            // row would keep values from its previous role.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutIds.roleListItem, null);
            }

            Contact role = roles.get(position);
            TextView roleNameTv = (TextView) convertView.findViewById(ResourceIds4.roleName);
            roleNameTv.setText(role.f_roleName);

            TextView statusNameTv = (TextView) convertView.findViewById(ResourceIds4.onlineStatus);
            // Status 0 gets the offline colour; 1, 3, 4 and any other value get the online colour,
            // each with its own label, and the last branch covers unknown codes.
            if (role.f_onlineStatus == 0) {
                statusNameTv.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.offlineText));
                statusNameTv.setText("离线");
            } else if (role.f_onlineStatus == 1) {
                statusNameTv.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.onlineText));
                statusNameTv.setText("社区在线");
            } else if (role.f_onlineStatus == 3) {
                statusNameTv.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.onlineText));
                statusNameTv.setText("游戏在线 支持游戏内对话");
            } else if (role.f_onlineStatus == 4) {
                statusNameTv.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.onlineText));
                statusNameTv.setText("游戏中");
            } else {
                statusNameTv.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.onlineText));
                statusNameTv.setText("在线");
            }

            // 展示角色标签：
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(ResourceIds4.roleTextContainer);
            // Cleared first because a recycled row still holds the previous role's labels.
            linearLayout.removeAllViews();
            try {
                // f_roleText is read as a JSON array of strings, and if it can't be parsed the
                // container stays empty. Each element becomes one label with a divider after every
                // label but the last, so three labels show two dividers.
                JSONArray jRoleTexts = new JSONArray(role.f_roleText);
                for (int i =0; i < jRoleTexts.length(); ++i) {
                    String text = jRoleTexts.optString(i, "");
                    View drawView = LayoutInflater.from(convertView.getContext()).inflate(LayoutIds.roleTextItem, null);
                    TextView textView = (TextView) drawView.findViewById(ResourceIds4.roleText);
                    ImageView imageView = (ImageView) drawView.findViewById(ResourceIds4.roleTextDivider);
                    textView.setText(text);
                    if (i < jRoleTexts.length() - 1) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(drawView, layoutParams);
                }
            } catch(Exception ex) {
            }

            // 当前选中角色标记
            ImageView statusIv = (ImageView) convertView.findViewById(ResourceIds4.selectedMark);
            // The -1 check keeps a role whose id is -1 unmarked when nothing is selected.
            // INVISIBLE, unlike GONE, keeps the mark's space reserved, so marked and unmarked rows
            // lay out alike.
            if (role.f_roleId == selectedRoleId && selectedRoleId != -1) {
                statusIv.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().addSkinView(statusIv, new int[]{ResDrawable.roleSelected}, SkinSupportType.Src);
            } else {
                statusIv.setVisibility(View.INVISIBLE);
            }

            // The role is stored on the row view under contactTag, so code holding the view can
            // read the role back.
            convertView.setTag(ResourceIds4.contactTag, role);
            return convertView;
        }
    }
}
