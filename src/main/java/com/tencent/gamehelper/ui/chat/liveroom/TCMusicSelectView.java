/*
 * Hosts a music picker panel. initView inflates the layout into this LinearLayout, fills the music
 * list with the given entries and exposes the confirm button for callers to wire up. The title's
 * return action switches back from the select view to the audio control's panel through the
 * TCAudioControl reference. initView must run before the public views are used, because they stay
 * null until then.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import bili.IdRes4;
import bili.ResourceIds4;

import java.util.List;

public class TCMusicSelectView extends LinearLayout {

    private TCActivityTitle activityTitle;
    public MusicListView musicList;
    public Button confirmButton;

    private TCAudioControl audioControl;
    private Context context;

    public TCMusicSelectView(Context context) {
        super(context);
        this.context = context;
    }

    public TCMusicSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Each call inflates the layout again into this view, so it is meant to run once per instance.
     */
    public void initView(TCAudioControl audioControl, List<TCAudioControl.MediaEntity> entries) {
        this.audioControl = audioControl;
        LayoutInflater.from(this.context).inflate(ResourceIds4.chat_room_musicselect, this);
        musicList = (MusicListView) findViewById(IdRes4.pusher_music_list);
        musicList.setEntries(entries);
        confirmButton = (Button) findViewById(IdRes4.btn_confirm);
        activityTitle = (TCActivityTitle) findViewById(IdRes4.title_activity_music_library);
        activityTitle.setReturnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views belong to the audio control, not to this view, so the swap depends on
                // the control passed to initView.
                TCMusicSelectView.this.audioControl.musicSelectView.setVisibility(View.GONE);
                TCMusicSelectView.this.audioControl.controlPanel.setVisibility(View.VISIBLE);
            }
        });
    }
}
