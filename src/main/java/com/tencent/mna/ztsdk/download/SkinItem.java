package com.tencent.mna.ztsdk.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tencent.mna.ztsdk.database.DownloadItemHolder;
import com.tencent.mna.ztsdk.database.GroupTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The download list of DownloadResultActivity: one group per title (downloading, downloaded),
 * each showing the tasks of its map, one row per task bound by a DownloadItemViewHolder. The maps
 * are read anew whenever the list is drawn, so notifyDataSetChanged shows their changes.
 */
public class SkinItem extends BaseExpandableListAdapter {
    private final List<GroupTitle> groupTitles;
    private final List<HashMap<String, DownloadItemHolder>> taskGroups;
    private final LayoutInflater inflater;

    public SkinItem(List<GroupTitle> groupTitles, List<HashMap<String, DownloadItemHolder>> taskGroups, Context context) {
        this.groupTitles = groupTitles;
        this.taskGroups = taskGroups;
        this.inflater = LayoutInflater.from(context);
    }

    private List<DownloadItemHolder> tasksOf(int groupPosition) {
        return new ArrayList<>(taskGroups.get(groupPosition).values());
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < taskGroups.size() ? taskGroups.get(groupPosition).size() : 0;
    }

    @Override
    public GroupTitle getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public DownloadItemHolder getChild(int groupPosition, int childPosition) {
        return tasksOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).item.getDownloadID();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.com_tencent_ztsdk_download_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.com_tencent_ztsdk_group_title)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DownloadItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.com_tencent_ztsdk_download_item, parent, false);
            holder = new DownloadItemViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DownloadItemViewHolder) convertView.getTag();
        }
        holder.showResult(getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
