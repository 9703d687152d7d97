/*
 * Binds a list of audio entries to list rows, showing each entry's title and duration text. Rows
 * are inflated once and then recycled: a holder kept in the row's tag caches the two text views,
 * so later calls only rebind the text.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bili.IdRes4;
import bili.ResourceIds4;

import java.util.List;

class MediaListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Package-visible and read on every call, so changing this list changes what getCount and
     * getView return; notifyDataSetChanged is still needed before the list redraws.
     */
    List<TCAudioControl.MediaEntity> mediaList;

    MediaListAdapter(LayoutInflater inflater, List<TCAudioControl.MediaEntity> mediaList) {
        this.inflater = inflater;
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListView.ConvertViewHolder holder = null;
        // A recycled row already carries its holder from an earlier inflate, so findViewById runs
        // only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds4.item_pusher_music, parent, false);
            holder = new MusicListView.ConvertViewHolder();
            holder.nameView = (TextView) convertView.findViewById(IdRes4.iv_pusher_music_name);
            holder.detailView = (TextView) convertView.findViewById(IdRes4.tv_pusher_music_detail);
            convertView.setTag(holder);
        } else {
            holder = (MusicListView.ConvertViewHolder) convertView.getTag();
        }
        holder.nameView.setText(mediaList.get(position).title);
        holder.detailView.setText(mediaList.get(position).durationStr);
        return convertView;
    }
}
