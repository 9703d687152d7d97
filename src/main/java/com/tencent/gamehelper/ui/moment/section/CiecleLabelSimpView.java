/*
 * Shows a compact circle label, made of the circle name and its user count, and opens that circle
 * when tapped. setFeedItem takes the first label parsed from a feed item's circle ids and looks
 * the circle up through CircleMomentManager. setLabel uses the label's own name and fetches only
 * the user count from the manager. Both paths store the label as the root view's tag, and the
 * click listener reads that tag back to route to the circle with its game id.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.CircleRouter;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;

import java.util.ArrayList;

/**
 * 动态的圈子标签
 */
public class CiecleLabelSimpView extends LinearLayout {



    private View rootView;
    private TextView nameView;
    private TextView userNumView;

    /**
     * Every constructor chains down to the three-argument one, so inflation and view lookup happen
     * exactly once whichever constructor is used.
     */
    public CiecleLabelSimpView(Context context){
        this(context,null);
    }
    /**
     * The layout is inflated with attachToRoot true, so rootView is this layout itself.
     * labelClickListener is already non-null here because field initializers run right after
     * super().
     */
    private void initView(Context context){
        rootView = LayoutInflater.from(context).inflate(LayoutRes.circleLabelSimpleView, this, true);
        nameView = (TextView) rootView.findViewById(IdRes2.circleSimpleName);
        userNumView = (TextView) rootView.findViewById(IdRes2.circleSimpleUserNum);
        rootView.setOnClickListener(labelClickListener);
    }


    public CiecleLabelSimpView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CiecleLabelSimpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(context);
    }



    /**
     * Starts hidden and becomes visible only when a circle with a non-empty name is found. For
     * example, circleId 0 or an unknown id keeps it GONE. A circle with an empty name also stays
     * GONE, though its user count is still written.
     */
    private void loadCircle(long circleId){
        setVisibility(GONE);
        if(circleId > 0){
            RecommentCircle circle = CircleMomentManager.getInstance(getContext()).getCircleByid(circleId);
            if(circle != null){

                if(!TextUtils.isEmpty(circle.name)) {
                    nameView.setText(circle.name);
                    setVisibility(VISIBLE);
                }
                if(!TextUtils.isEmpty(circle.userNum)){
                    userNumView.setText(circle.userNum);
                }else{
                    // The count is cleared rather than left alone, so a reused view never shows
                    // the previous circle's number.
                    userNumView.setText("");
                }
            }
        }

    }

    /**
     * A null item or an empty label list returns without touching visibility or the tag, so
     * whatever an earlier binding showed stays in place.
     */
    public void setFeedItem(FeedItem item){
        if(item != null) {
            ArrayList<CircleLabel> labels = CircleLabel.parseFeedCleIds(item);
            if (labels != null && labels.size() > 0) {
                CircleLabel label = labels.get(0);
                if(label != null){
                    loadCircle(label.circleId);
                    rootView.setTag(label);
                }
            }
        }
    }


    private OnClickListener labelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object t = v.getTag();
            if (t != null && t instanceof CircleLabel) {
                CircleLabel label = (CircleLabel)t;
                CircleRouter.openCircleWithGame(getContext(), label.circleId, 0L, (int) label.gameId);

            }
        }
    };

    /**
     * Unlike loadCircle, any non-null label is shown even if its circle is unknown to the manager.
     * In that case only the user count is blanked.
     */
    public void setLabel(CircleLabel label) {
        if(label != null){
            if (nameView != null) {
                nameView.setText(label.circleName);
            }
            setVisibility(VISIBLE);
            rootView.setTag(label);
            RecommentCircle circle = CircleMomentManager.getInstance(getContext()).getCircleByid(label.circleId);
            if (circle != null && !TextUtils.isEmpty(circle.userNum)) {
                userNumView.setText(circle.userNum);
            } else {
                userNumView.setText("");
            }
        }else{
            setVisibility(GONE);
        }


    }


}
