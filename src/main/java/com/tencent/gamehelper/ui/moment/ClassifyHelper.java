/*
 * Holds the parts of the classification picker: a static call that opens the setting dialog, the
 * group and item models parsed from JSON, and the grid adapter that draws items as toggleable
 * checks. ClassifyGroup.parseGroup turns a JSON object with a title and a list into ClassifyItem
 * objects. ClassifyItemAdapter shows those same objects and flips their selected flag on tap, so
 * the parsed models also carry the selection state.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bili.IdRes2;
import bili.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyHelper {

    private List<ClassifyGroup> groups = new ArrayList<>();

    /**
     * Builds the dialog from the role id, the class list and factory, gives it a title and shows
     * it right away.
     */
    public static void showClassifyDialog(Activity activity, int factory, long roleId, List<Integer> classNames) {
        SetClassifyDialog mDialog = new SetClassifyDialog(activity, roleId, classNames, factory);
        mDialog.setTitle("设置分类");
        mDialog.show();
    }

    public static class ClassifyItemHolder {
        public ImageView checkIcon;
        public TextView nameText;
    }

    public static class ClassifyItem {
        int id;
        String value;
        String name;
        boolean selected;

        /**
         * The id string goes through Integer.parseInt. Name and value are assigned after the parse
         * inside the same try block, so if the parse throws, the exception is printed and both
         * stay unset.
         */
        ClassifyItem(String id, String name, String image) {
            try {
                this.id = Integer.parseInt(id);
                this.name = name;
                this.value = image;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ClassifyGroup {
        String title;
        List<ClassifyItem> items = new ArrayList<>();

        public static ClassifyGroup parseGroup(JSONObject data) {
            ClassifyGroup group = new ClassifyGroup();
            // A null object still yields a group, with a null title and no items, rather than
            // null.
            if (data != null) {
                group.title = data.optString("title");
                JSONArray list = data.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            // An entry that is not an object makes optJSONObject return null, and
                            // the exception this causes is caught, so that entry is skipped and
                            // the loop goes on. The empty strings passed to the constructor do not
                            // parse, and the fields are filled here instead. A missing id becomes
                            // 0, and selected is true only when historyFlg is exactly 1.
                            JSONObject object = list.optJSONObject(i);
                            ClassifyItem item = new ClassifyItem("", "", "");
                            item.id = object.optInt("id");
                            item.name = object.optString("name");
                            item.selected = object.optInt("historyFlg") == 1;
                            group.items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return group;
        }
    }


    public static class ClassifyItemAdapter extends BaseAdapter {

        Context context;
        List<ClassifyItem> items  = new ArrayList<>();

        public ClassifyItemAdapter(Context context, List<ClassifyItem> items) {
            // The list is kept by reference, so the toggles below change the caller's ClassifyItem
            // objects.
            if (items != null) {
                this.items = items;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassifyItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.classifyItem, null);
                holder = new ClassifyItemHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(IdRes2.classifyCheckIcon);
                holder.nameText = (TextView) convertView.findViewById(IdRes2.classifyNameText);
                convertView.setTag(holder);
            } else {
                holder = (ClassifyItemHolder) convertView.getTag();
            }
            final ClassifyItem item = (ClassifyItem) getItem(position);
            if (item != null) {
                holder.nameText.setText(item.name);
                if (item.selected) {
                    holder.checkIcon.setSelected(true);
                } else {
                    holder.checkIcon.setSelected(false);
                }
                // The listener is replaced on every bind, so a recycled view toggles the item now
                // at this position. notifyDataSetChanged rebinds the grid so the check icon's
                // selected state follows the flag.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }
}
