package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.rtmp.TXLivePusher;

/**
 * The anchor's sound panel in a live room: picks background music (the host screen receives the
 * pick as request 1218018 and hands it to setMusicUri), pauses and resumes it, and mutes the
 * microphone. It works on the pusher given by attachPusher.
 */
public class TCAudioControl extends LinearLayout {

    public static final int REQUEST_PICK_MUSIC = 1218018;

    private TXLivePusher pusher;
    private TextView musicButton;
    private TextView pauseButton;
    private TextView muteButton;
    private String musicPath;
    private boolean musicPaused;
    private boolean muted;

    public TCAudioControl(Context context) {
        this(context, null);
    }

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        musicButton = addButton("选择背景音乐");
        pauseButton = addButton("暂停音乐");
        muteButton = addButton("关闭麦克风");
        musicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMusic();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusicPause();
            }
        });
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                if (pusher != null) {
                    pusher.setMute(muted);
                }
                muteButton.setText(muted ? "打开麦克风" : "关闭麦克风");
            }
        });
        pauseButton.setEnabled(false);
    }

    private TextView addButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Binds the pusher the panel works on; the mute state carries over to it.
     */
    public void attachPusher(TXLivePusher pusher) {
        this.pusher = pusher;
        if (pusher != null && muted) {
            pusher.setMute(true);
        }
    }

    private void pickMusic() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_MUSIC);
    }

    /**
     * Plays the picked music as background sound of the stream.
     */
    public void setMusicUri(Uri uri) {
        String path = resolvePath(uri);
        if (path == null || pusher == null) {
            return;
        }
        if (musicPath != null) {
            pusher.stopBGM();
            musicPath = null;
            musicPaused = false;
            pauseButton.setEnabled(false);
        }
        if (pusher.playBGM(path)) {
            musicPath = path;
            musicPaused = false;
            pauseButton.setEnabled(true);
            pauseButton.setText("暂停音乐");
        }
    }

    private void toggleMusicPause() {
        if (pusher == null || musicPath == null) {
            return;
        }
        if (musicPaused) {
            pusher.resumeBGM();
        } else {
            pusher.pauseBGM();
        }
        musicPaused = !musicPaused;
        pauseButton.setText(musicPaused ? "继续音乐" : "暂停音乐");
    }

    /**
     * A file path for a file or media-store uri; other uris are used as they are.
     */
    private String resolvePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.toString();
    }

    /**
     * Stops the music and lets go of the pusher.
     */
    public void release() {
        if (pusher != null && musicPath != null) {
            pusher.stopBGM();
        }
        musicPath = null;
        pusher = null;
    }
}
