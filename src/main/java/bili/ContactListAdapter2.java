/*
 * Shows a list of mixed contact objects as rows, each with an avatar image and a sex icon. getView
 * reuses a recycled row when one is given and reads the icon and sex from whichever of the two
 * contact types the item is. It then loads the avatar and gives only the first row a left inset.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

import java.util.List;

public class ContactListAdapter2 extends BaseAdapter {

    private Context context;
    private List<Object> items;
    private int padding;

    public ContactListAdapter2(Context context, List<Object> data) {
        this.context = context;
        this.items = data;
        // The 10 dip inset is converted to pixels once, so the first row's inset follows screen
        // density.
        this.padding = DensityUtil.dipToPx(context, 10.0F);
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
        // The id is just the position, so it follows the row's place rather than the item in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (null == convertView) {
            // A new row is inflated only when the list has no recycled view to hand back.
            view = LayoutInflater.from(context).inflate(ResLayout.contactAvatarItem, null, false);
        } else {
            view = convertView;
        }
        ImageView iconView = (ImageView) ViewFinder.get(view, ResId.avatar);
        ImageView sexView = (ImageView) ViewFinder.get(view, ResId.sexIcon);
        Object object = getItem(position);
        // An item of neither contact type keeps an empty icon and sex 0, which clears the sex icon
        // below.
        String icon = "";
        int userSex = 0;
        if (object instanceof Contact) {
            icon = ((Contact) object).f_roleIcon;
            userSex = ((Contact) object).f_userSex;
        } else if (object instanceof AppContact) {
            icon = ((AppContact) object).f_avatar;
            userSex = ((AppContact) object).f_sex;
        }
        // Sex 1 shows the male icon and 2 the female one. Any other value clears the image, so a
        // recycled row keeps no icon from its last item.
        if (userSex == 1) {
            sexView.setImageResource(ResIds3.iconMale);
        } else if (userSex == 2) {
            sexView.setImageResource(ResIds3.iconFemale);
        } else {
            sexView.setImageDrawable(null);
        }
        ImageViewLoader.loadInto(icon, iconView);
        // Padding is set on every call, because a recycled view may still carry the first row's
        // inset.
        if (position == 0) {
            view.setPadding(padding, 0, 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        // The item is stored as a tag, so code holding only the view can get its item back.
        view.setTag(ResId.itemTag, object);
        return view;
    }

}
