/*
 * Backs a list of contact rows and section headers for choosing members of a group, with a cap on
 * how many can be picked. Contact and AppContact entries become checkbox rows, and any other
 * object becomes a header showing its toString. Members already in the group, loaded in the
 * constructor, and ids given to addDisabledIds show unchecked and disabled. Picks are kept in
 * selectedMap by user id: only the checkbox listener adds entries, while row taps just toggle the
 * checkbox and deselect removes entries from outside. At the cap, a dialog shows for two seconds.
 */
package bili;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter2 extends BaseAdapter {
    private Context context;

    /**
     * Mixed list of Contact, AppContact and header objects, read by position with no copy.
     */
    private List<Object> items;
    /**
     * 禁用项目，可能添加之前为了方便成员已经在群内，不能再次被选中
     */
    private List<Long> disabledIds;
    /**
     * 已选成员Map
     */
    private Map<Long, Object > selectedMap;
    /**
     * Cap that counts disabled ids too; free picks are maxCount minus disabledIds.size().
     */
    private int maxCount;
    /**
     * Cap notice, shown on a limit hit and dismissed 2 s later through handler.
     */
    private Dialog limitDialog;
    private Handler handler;

    public ContactSelectAdapter2(Context context, List<Object> items, long groupId, int maxCount) {
        this.context = context;
        this.items = items;
        limitDialog = new Dialog(this.context, StyleIds.limit_dialog);
        limitDialog.setContentView(ResourceIds4.dialog_select_limit);
        this.handler = AppContext.getInstance().getMainHandler();
        selectedMap = new HashMap<Long,Object>();

        this.maxCount = maxCount;
        this.disabledIds = new ArrayList<>();
        // Current group members start out disabled; a null or empty list disables no one.
        List<Contact> members = ContactManager.getInstance().getAllMembersByGroupId(groupId);
        if (members != null && members.size() > 0) {
            for (Contact member : members) {
                disabledIds.add(member.f_userId);
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items change.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Two view types, matching getItemViewType, so a recycled view is only reused for the same
        // kind of row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // 联系人类型
        if (item instanceof Contact || item instanceof AppContact) {
            return 0;
        }
        // 字符和其他类型当做标题
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = bindContactView(convertView, position);
                break;
            case 1:
            default:
                view = bindSectionView(convertView, position);
                break;
        }
        return view;
    }

    private View bindContactView(View convertView, int position) {
        View view = convertView;
        //联系人
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIds4.item_contact_select, null, false);
        }

        CommonLeftView itemView = (CommonLeftView) view.findViewById(IdRes4.contact_item);
        CheckBox checkBox = (CheckBox) view.findViewById(IdRes4.contact_check);

        View alphaBar = view.findViewById(IdRes4.alpha_bar);
        // The alpha bar stays hidden for every contact row.
        alphaBar.setVisibility(View.INVISIBLE);

        Object item = getItem(position);
        // Stays 0 only for other types, which getItemViewType never sends here.
        long userId = 0;
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            CommonHeaderItem model = CommonHeaderFactory.fromContact(contact);
            itemView.bindData(context, model);
            itemView.setAvatarClickEnabled(false);
            userId = contact.f_userId;
        } else if (item instanceof AppContact) {
            AppContact appContact = (AppContact) item;
            CommonHeaderItem model = CommonHeaderFactory.fromAppContact(appContact);
            itemView.bindData(context, model);
            itemView.setAvatarClickEnabled(false);
            userId = appContact.f_userId;
        }

        // Detaching the listener first means restoring the state of a recycled row does not fire
        // checkedListener and change selectedMap.
        checkBox.setOnCheckedChangeListener(null);

        // A disabled id always shows unchecked, even if it is still in selectedMap.
        if (selectedMap.containsKey(Long.valueOf(userId)) && !disabledIds.contains(userId)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // 如果在禁用成员里，禁用checkbox
        if (disabledIds.contains(userId)) {
            checkBox.setEnabled(false);
            view.setEnabled(false);
            // A disabled row keeps no checkbox tag and no click listener, so clickListener never
            // runs for it.
            view.setTag(IdRes4.tag_check_box, null);
            view.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            view.setEnabled(true);
            // Stores the checkbox on the row so clickListener can reach it from the tapped view.
            view.setTag(IdRes4.tag_check_box, checkBox);
            view.setOnClickListener(clickListener);
        }

        // checkedListener reads the user id from this tag.
        checkBox.setTag(item);
        checkBox.setOnCheckedChangeListener(checkedListener);
        return view;
    }

    private View bindSectionView(View convertView, int position) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIds4.item_contact_section, null, false);
        }
        Object item = getItem(position);
        TextView title = (TextView)view.findViewById(IdRes4.section_title);
        TextView call = (TextView)view.findViewById(IdRes4.section_hint);
        if( item != null) {
            String group = item.toString();
            title.setText(group);
            // The hint shows only when the header is a String equal to the section_with_hint text.
            if(context.getString(ResourceIds2.section_with_hint).equals(group) && item instanceof String) {
                call.setVisibility(View.VISIBLE);
            } else {
                call.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Checkbox点击时执行
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The limit excludes disabled ids. For example, maxCount 10 with 3 disabled allows 7
            // selections. The setChecked(false) revert calls this listener again with isChecked
            // false.
            if (selectedMap.size() == (maxCount - disabledIds.size()) && isChecked) {
                // At the cap, checking a box shows the notice and the box is reset.
                limitDialog.show();

                compoundButton.setChecked(false);

                // The notice closes 2000 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog.dismiss();
                    }
                }, 2000);
                return;
            }

            long userId = 0;
            Object tag = compoundButton.getTag();
            if (tag instanceof Contact) {
                userId = ((Contact) tag).f_userId;
            } else if (tag instanceof AppContact) {
                userId = ((AppContact) tag).f_userId;
            }

            // A repeated id replaces its entry, so the map holds one entry per user.
            if (isChecked) {
                selectedMap.put(userId, tag);
            } else {
                selectedMap.remove(userId);
            }

            if (selectionListener != null) {
                // fromUser is true for every change that comes through the checkbox, including
                // toggles from clickListener.
                selectionListener.onSelectionChanged(tag, isChecked, true);
            }
            // Rebinding restores each row from selectedMap, with the listener detached during it.
            notifyDataSetChanged();
        }
    };
    /**
     * Optional; while null, selection changes are not reported.
     */
    private SelectionListener selectionListener;

    public interface SelectionListener {
        /**
         * fromUser is true for checkbox changes and false for deselect.
         */
        void onSelectionChanged(Object object, boolean selected, boolean fromUser);
    }

    /**
     * 其他区域点击时执行
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only enabled rows carry this tag, and only they get this listener.
            CheckBox checkBox = (CheckBox) view.getTag(IdRes4.tag_check_box);

            // With maxCount 10 and 3 disabled ids, the 8th pick is blocked while already checked
            // rows can still be unchecked.
            if (selectedMap.size() == (maxCount - disabledIds.size()) && !checkBox.isChecked()) {
                // Skips a new notice and timer while one is already on screen.
                if (!limitDialog.isShowing()) {
                    limitDialog.show();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            limitDialog.dismiss();
                        }
                    }, 2000);
                }
            } else {
                // Toggling the box runs checkedListener, which updates selectedMap and notifies.
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    };

    public void deselect(Object object) {
        long userId = 0;
        if (object instanceof Contact) {
            userId = ((Contact) object).f_userId;
        } else if ((object instanceof AppContact)) {
            userId = ((AppContact) object).f_userId;
        }

        // A user id of 0, or an object of another type, changes nothing.
        if (userId > 0) {
            if (selectionListener != null) {
                // The listener hears fromUser false before the entry is removed; the redraw then
                // unchecks the row with its listener detached, so no second callback fires.
                selectionListener.onSelectionChanged(object, false, false);
            }
            selectedMap.remove(userId);
            notifyDataSetChanged();
        }
    }

    public void addDisabledIds(List<Long> userIds) {
        if (userIds == null || userIds.size() == 0) {
            return;
        }
        // Rows are not refreshed here, and each added id, repeats included, lowers the number of
        // free picks.
        disabledIds.addAll(userIds);
    }
}
