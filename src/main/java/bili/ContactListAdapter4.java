/*
 * List adapter that shows contacts and section headers in one list and lets the user pick contacts
 * with checkboxes. Contact and AppContact items get a contact row; any other item becomes a header
 * showing its toString. Each row's checkbox carries its item as a tag, and the shared checked
 * listener records picks in selectedMap, then calls notifyDataSetChanged so every row is rebuilt
 * from that map. The number of picks is capped by a preference value; a pick past the cap shows a
 * dialog that the main handler dismisses two seconds later.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListAdapter4 extends BaseAdapter {

    private Context context;
    private List<Object> items;
    /**
     * Built once in the constructor and reused for every over-limit pick.
     */
    private Dialog limitDialog;
    private Handler handler;
    /**
     * Picks keyed by prefix plus id, ROLE plus role id for Contact and USER plus user id for
     * AppContact, so the same number never collides across kinds: role 42 gives ROLE42, user 42
     * gives USER42.
     */
    private Map<String, Object> selectedMap;
    /**
     * Rows whose role id is listed here get a disabled checkbox and no click listener; the list
     * starts empty.
     */
    private List<Long> disabledRoleIds;
    /**
     * Cap on the size of selectedMap, read from the INVOKE_GROUP_MAX_MEMBERS preference.
     */
    private int maxMembers;
    private final String userKeyPrefix = "USER";
    private final String roleKeyPrefix = "ROLE";

    public ContactListAdapter4(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        limitDialog = new Dialog(this.context, StyleIds.limitDialogStyle);
        limitDialog.setContentView(ResourceIds4.limitDialogLayout);
        handler = AppContext.getInstance().getMainHandler();

        selectedMap = new HashMap<>();

        MmkvPrefs appConfig = MmkvPrefs.getDefault();
        maxMembers = appConfig.getInt("INVOKE_GROUP_MAX_MEMBERS");

        disabledRoleIds = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType.
        return 2;
    }

    /**
     * Contact and AppContact give 0; every other item, null and strings included, gives 1.
     */
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Contact || item instanceof AppContact) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both builders inflate a new row on each call, replacing the passed convertView.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                convertView = buildContactView(convertView, position);
                break;
            case 1:
                convertView = buildSectionView(convertView, position);
                break;
        }

        return convertView;
    }

    private View buildContactView(View convertView, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(ResourceIds4.contactItemLayout, null, false);
        CommonLeftView headerView = convertView.findViewById(IdRes4.headerView);
        CheckBox checkBox = convertView.findViewById(IdRes4.checkBox);
        ImageView onlineStatus = convertView.findViewById(IdRes4.onlineStatus);

        // These defaults remain only if the item is neither contact type; getItemViewType sends
        // only those two here.
        String key = "";
        long roleId = 0;

        Object object = getItem(position);
        if (object instanceof Contact) {
            Contact contact = (Contact)object;
            CommonHeaderItem headerItem = CommonHeaderFactory.fromContact(contact);
            headerView.bindItem(context, headerItem);
            // Codes 1 to 4 pick the online, away, busy and offline icons; any other code shows the
            // default icon.
            switch (contact.f_onlineStatus) {
                case 1:
                    onlineStatus.setImageResource(ResIds3.iconOnline);
                    break;
                case 2:
                    onlineStatus.setImageResource(ResIds3.iconAway);
                    break;
                case 3:
                    onlineStatus.setImageResource(ResIds3.iconBusy);
                    break;
                case 4:
                    onlineStatus.setImageResource(ResIds3.iconOff);
                    break;
                default:
                    onlineStatus.setImageResource(ResIds3.iconDefault);
                    break;
            }

            key = roleKeyPrefix + contact.f_roleId;
            roleId = contact.f_roleId;
        } else if (object instanceof AppContact) {
            AppContact appContact = (AppContact) object;
            CommonHeaderItem headerItem = CommonHeaderFactory.fromAppContact(appContact);
            headerView.bindItem(context, headerItem);
            // Only codes 1, 3 and 4 get their own icon here; code 2 and all others show the
            // default icon.
            if (appContact.f_onlineStatus == 3) {
                onlineStatus.setImageResource(ResIds3.iconBusy);
            } else if (appContact.f_onlineStatus == 1) {
                onlineStatus.setImageResource(ResIds3.iconOnline);
            } else if (appContact.f_onlineStatus == 4) {
                onlineStatus.setImageResource(ResIds3.iconOff);
            } else {
                onlineStatus.setImageResource(ResIds3.iconDefault);
            }

            key = userKeyPrefix + appContact.f_userId;
            // The disabled check uses the main role id, while the selection key uses the user id.
            roleId = appContact.f_mainRoleId;
        }

        // Checked state comes only from selectedMap, so a rebuilt row shows the current selection.
        if (selectedMap.containsKey(key)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Enabled rows store their checkbox as a view tag under checkBoxTag and get
        // itemClickListener; disabled rows keep their checked state but lose the listener.
        if (disabledRoleIds.contains(roleId)) {
            checkBox.setEnabled(false);
            convertView.setEnabled(false);
            convertView.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            convertView.setEnabled(true);
            convertView.setTag(IdRes4.checkBoxTag, checkBox);
            convertView.setOnClickListener(itemClickListener);
        }

        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        checkBox.setTag(object);
        checkBox.setOnCheckedChangeListener(checkedListener);

        return convertView;
    }

    private View buildSectionView(View convertView, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(ResourceIds4.sectionItemLayout, null, false);

        Object object = getItem(position);
        TextView title = convertView.findViewById(IdRes4.sectionTitle);
        TextView desc = convertView.findViewById(IdRes4.sectionDesc);

        if (object != null) {
            String sectionHeader = object.toString();
            title.setText(sectionHeader);

            // The description shows only when the item is a String equal to the
            // sectionTitleWithDesc resource text.
            if (context.getString(ResourceIds2.sectionTitleWithDesc).equals(sectionHeader) && object instanceof String) {
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // With maxMembers entries already held, a new check is refused: the dialog shows, the
            // box is unchecked, and the dialog closes after 2000 ms. That setChecked(false)
            // re-enters this listener with isChecked false, which removes a key never added and
            // refreshes the list.
            if (selectedMap.size() == maxMembers && isChecked) {
                limitDialog.show();
                buttonView.setChecked(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog.dismiss();
                    }
                }, 2000);
            } else {
                // Built the same way as in buildContactView, so put and remove hit the same entry.
                String key = "";
                Object object = buttonView.getTag();
                if (object instanceof Contact) {
                    Contact contact = (Contact)object;
                    key = roleKeyPrefix + contact.f_roleId;
                } else if (object instanceof AppContact) {
                    AppContact appContact = (AppContact)object;
                    key = userKeyPrefix + appContact.f_userId;
                }
                if (isChecked) {
                    selectedMap.put(key, object);
                } else {
                    selectedMap.remove(key);
                }

                ContactListAdapter4.this.notifyDataSetChanged();
            }
        }
    };
}
