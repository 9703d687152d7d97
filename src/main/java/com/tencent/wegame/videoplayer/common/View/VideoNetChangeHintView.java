/*
 * Builds a network-change prompt from an inflated layout and forwards its clicks to a Listener.
 * One text button reports onChoice(true), the other onChoice(false), and the back image reports
 * onBack. Clicks before setListener are ignored.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.INetChangeHintView;
import bili.LayoutIds2;
import bili.StringIds2;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoNetChangeHintView extends FrameLayout implements INetChangeHintView {
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onBack();
        }
    };
    private Context context;
    private Listener listener;

    public VideoNetChangeHintView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates straight into this frame, so the findViewById lookups below search the inflated
        // children.
        View.inflate(getContext(), LayoutIds2.layoutMain, this);
        TextView playButton = (TextView) findViewById(StringIds2.idD);
        TextView nextButton = (TextView) findViewById(StringIds2.idC);
        findViewById(StringIds2.idB).setBackgroundColor(context.getResources().getColor(android.R.color.black));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onChoice(true);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onChoice(false);
            }
        });

        ImageView backButton = (ImageView) findViewById(StringIds2.idA);
        // Left padding is 16 dp and top padding is 65% of that, truncated; at density 2 that gives
        // 32 px and 20 px.
        int padding = (int) (16 * VideoUtils.density);
        backButton.setPadding(padding, (int) (padding * 0.65), 0, 0);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
