/*
 * Adapts a list of ValueHolder items to list rows. It picks one of four layouts by each item's
 * text and shows the item's first value in the row's text view. A holder stored as the view tag
 * avoids repeated lookups when rows are recycled. Once setItems has run, recycling stays off for
 * every later getView, because the flag is never reset.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SignInAdapter extends BaseAdapter {
  private List<ValueHolder> items;
  private LayoutInflater inflater;
  static class ConvertViewHolder {
    TextView textView;
  }

  public SignInAdapter(Context context,List<ValueHolder> items) {
    this.items = items;
    inflater = LayoutInflater.from(context);

  }

  private boolean itemsUpdated = false;
  public void setItems(List<ValueHolder> items) {
    this.items = items;
    itemsUpdated = true;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int arg0) {
    return items.get(arg0);

  }

  @Override
  public long getItemId(int arg0) {
    return arg0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ConvertViewHolder holder = null;
    View root;
    // After setItems, convertView is always ignored, so each row is inflated again and can get a
    // different layout.
    if (itemsUpdated) {
      convertView = null;
    }
    if (convertView == null) {

      holder = new ConvertViewHolder();
      // getText must not return null, since equals is called on it.
      String t = items.get(position).getText();
      // Example: the text "retroactive" selects itemRetroactive, and any text outside the three
      // known values uses itemSignInDefault.
      if (t.equals("have_sign_in")) {
        root = inflater.inflate(LayoutIds.itemHaveSignIn, parent, false);
        holder.textView = (TextView) root.findViewById(ViewIds3.signInText);
      } else if (t.equals("retroactive")) {
        root = inflater.inflate(LayoutIds.itemRetroactive, parent, false);
        holder.textView = (TextView) root.findViewById(ViewIds3.signInText);
      } else if (t.equals("have_not_sign_in")) {
        root = inflater.inflate(LayoutIds.itemHaveNotSignIn, parent, false);
        holder.textView = (TextView) root.findViewById(ViewIds3.signInText);
      } else {
        root = inflater.inflate(LayoutIds.itemSignInDefault, parent, false);
        holder.textView = (TextView) root.findViewById(ViewIds3.signInText);
      }

      root.setTag(holder);
    } else {
      // A recycled view keeps the layout chosen for the item it first showed; only its text
      // changes here.
      holder = (ConvertViewHolder) convertView.getTag();
      root = convertView;
    }

    // Concatenating with an empty string turns any value into text, with null shown as "null".
    holder.textView.setText("" + items.get(position).getFirst());

    return root ;
  }


}
