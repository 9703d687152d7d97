package bili;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.contact.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the rooms or groups of a {@link RecommendGroup} row; a click opens the group's room.
 */
public class RecommendGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private Role role;
    private List<ContactCategory> items = new ArrayList<ContactCategory>();

    public RecommendGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setItems(List<ContactCategory> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceIds4.itemContact, parent, false);
        }
        ContactCategory category = items.get(position);
        Contact contact = category.con;
        ImageView icon = (ImageView) ViewFinder.get(convertView, IdRes4.contactIcon);
        TextView name = (TextView) ViewFinder.get(convertView, IdRes4.contactName);
        if (contact == null) {
            // A category without its room contact shows only its name and opens nothing.
            icon.setImageDrawable(null);
            name.setText(category.name);
            convertView.setOnClickListener(null);
            return convertView;
        }
        if (!TextUtils.isEmpty(contact.f_roleIcon)) {
            ImageViewLoader.loadWithOptions(contact.f_roleIcon, icon, ConfigHolder.primaryConfig);
        } else {
            int size = (int) activity.getResources().getDimension(TabDimenIds.avatarSize);
            long key = contact.f_roleId + (role == null ? 0 : role.f_roleId);
            String text = TextUtils.isEmpty(contact.f_roleName) ? "助" : contact.f_roleName.substring(0, 1);
            icon.setImageDrawable(TextAvatarFactory.getInstance().createTextAvatar(text, size, size, key));
        }
        name.setText(contact.f_roleName);
        convertView.setTag(IdRes4.tagContact, contact);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(IdRes4.tagContact);
        if (object instanceof Contact) {
            Contact contact = (Contact) object;
            ChatRoomActivity.start(activity, contact.f_roleId, contact.f_roleName);
        }
    }
}
