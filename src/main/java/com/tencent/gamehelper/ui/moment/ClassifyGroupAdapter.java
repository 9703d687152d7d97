/*
 * Shows classification groups in a list, one row per group with a title and a grid of that group's
 * items. The caller's list is kept by reference and returned by getGroups. Each bound row gives
 * its grid a ClassifyHelper.ClassifyItemAdapter over the same ClassifyItem objects, so selections
 * toggled in a grid can be read back through getGroups.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import bili.IdRes2;
import bili.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ClassifyGroupAdapter extends BaseAdapter {
    List<ClassifyHelper.ClassifyGroup> groups = new ArrayList<>();
    private Context context;

    public ClassifyGroupAdapter(Context context, List<ClassifyHelper.ClassifyGroup> groups) {
        this.context = context;
        // A null list keeps the empty default, so getCount returns 0 instead of failing.
        if (groups != null) {
            this.groups = groups;
        }
    }

    public List<ClassifyHelper.ClassifyGroup> getGroups() {
        return groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyGroupHolder holder;
        // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when
        // a row view is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.classifyGroupItem, null);
            holder = new ClassifyGroupHolder();
            holder.grid = (GridView) convertView.findViewById(IdRes2.classifyGrid);
            holder.title = (TextView) convertView.findViewById(IdRes2.classifyTitle);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyGroupHolder) convertView.getTag();
        }
        final ClassifyHelper.ClassifyGroup group = (ClassifyHelper.ClassifyGroup) getItem(position);
        holder.title.setText(group.title);
        // A new grid adapter is set on every bind because a recycled row may have shown a
        // different group.
        holder.grid.setAdapter(new ClassifyHelper.ClassifyItemAdapter(context, group.items));
        return convertView;
    }

    public static class ClassifyGroupHolder {
        public TextView title;
        public GridView grid;
    }

}
