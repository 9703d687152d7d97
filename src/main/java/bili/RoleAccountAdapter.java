package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account strip of the role card page: one cell per account of the game (its role icon and
 * account number), then one last cell that carries the title; the page opens account management
 * for any position past the accounts.
 */
public class RoleAccountAdapter extends BaseAdapter {
    private final Context context;
    private final List<Role> list = new ArrayList<>();
    private LayoutInflater inflater;
    private String title;

    /**
     * type is the caller's kind of strip; the role card page passes 1, the only kind there is, so
     * the cells do not depend on it.
     */
    public RoleAccountAdapter(Context context, int type) {
        this.context = context;
    }

    public void setup() {
        inflater = LayoutInflater.from(context);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    /** type as in the constructor. */
    public void setData(List<Role> accounts, int type) {
        list.clear();
        if (accounts != null) {
            list.addAll(accounts);
        }
    }

    public List<Role> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            setup();
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.account_item, parent, false);
        }
        ImageView icon = view.findViewById(ViewIds3.roleIcon);
        TextView uinText = view.findViewById(ViewIds3.uinText);
        TextView badgeText = view.findViewById(ViewIds3.badgeText);
        badgeText.setVisibility(View.GONE);
        if (position < list.size()) {
            Role role = list.get(position);
            icon.setVisibility(View.VISIBLE);
            ImageViewLoader.load(role.f_roleIcon, icon);
            uinText.setText(role.f_uin);
        } else {
            // the management cell
            icon.setVisibility(View.GONE);
            uinText.setText(title);
        }
        return view;
    }
}
