/*
 * Shows a feed item's label, with an icon, a name and a description, and opens that label's circle
 * when the label area is tapped. attach stores the activity and presenter and sets the click
 * listener. bindData shows the view only when the item's labelForm is a LabelFormFactory, and
 * hides it otherwise.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.CircleRouter;
import bili.ConfigHolder;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LabelFormFactory;
import bili.LayoutRes;
import bili.MessageDispatcher;
import bili.MsgEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class LabelSimpleView extends SectionView<FeedItem> implements MsgEventListener, View.OnClickListener {

    @BindView(IdRes2.iv_icon)
    ImageView mIvIcon;
    @BindView(IdRes2.tv_name)
    TextView mTvName;
    @BindView(IdRes2.tv_desc)
    TextView mTvDesc;
    private FeedItem feedItem;
    /**
     * Label from the last bound item that had one; the click handler reads it.
     */
    private LabelFormFactory labelForm;
    private ContextWrapper contextWrapper;

    public LabelSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.label_simple_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        setPresenter(presenter);
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        // The listener sits on the label_layout child, not on the view itself, so onClick checks
        // that id.
        findViewById(IdRes2.label_layout).setOnClickListener(this);
    }

    protected void setPresenter(MessageDispatcher presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;
        // A missing label, or a label of another kind, hides the whole section and clears the
        // icon, so a reused view shows no stale image.
        if (feedItem.labelForm == null || !(feedItem.labelForm instanceof LabelFormFactory)) {
            mIvIcon.setImageResource(0);
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            labelForm = (LabelFormFactory) feedItem.labelForm;
            ImageViewLoader.loadWithOptions(labelForm.iconUrl, mIvIcon, ConfigHolder.secondaryConfig);
            mTvName.setText(labelForm.name);
            mTvDesc.setText(labelForm.desc);
        }
    }

    @Override
    public void onMessage(MsgId msgId, Object object) {
        switch (msgId) {
            case MSG_TEST:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.label_layout) {
            // Null until an item with a label has been bound.
            if (labelForm == null) {
                return;
            }
            CircleRouter.openCircle(activity, labelForm.labelId);
        }
    }
}
