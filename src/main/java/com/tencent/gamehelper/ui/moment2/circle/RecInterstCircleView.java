/*
 * Shows a horizontal strip of recommended-interest circle cards, with a more button that opens the
 * recommended-circle page. setCircles replaces the held list and rebuilds every card. updateCircle
 * copies membership fields from a join result into the matching entry and rebuilds on the UI
 * thread. Each card is a RecInterstCircleItemView, which handles its own join button.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.CircleRouter;
import bili.DrawableRes3;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.LayoutRes;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;

public class RecInterstCircleView extends FrameLayout {
    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout container;
    /**
     * Holds the view's own list, but the RecommentCircle objects in it are the caller's, and
     * updateCircle writes into them.
     */
    private List<RecommentCircle> circles = new ArrayList();
    private TextView moreButton;
    private String addIconName = "headicon_add";

    private View.OnClickListener itemClickListener;

    private ImageLoadOptions  iconOptions = (new ImageLoadOptions()).placeholder(DrawableRes3.circle_default_icon);

    public RecInterstCircleView(Context context) {
        super(context);
        initView(context);
    }

    public RecInterstCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecInterstCircleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout must contain the scroll view, the container and the more button,
        // since all three are looked up by id and used directly.
        View view = inflater.inflate(LayoutRes.rec_circle_item, null);
        scrollView = (CustomHorizontalScrollview)view.findViewById(IdRes2.rec_circle_scroll);
        container = (LinearLayout)view.findViewById(IdRes2.rec_circle_container);

        moreButton = (TextView)view.findViewById(IdRes2.rec_circle_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleRouter.openRecCircle(getContext());
            }
        });

        addView(view);
    }

    /**
     * Rebuilds from scratch: removes all cards, then adds one per non-null entry. Width 0 with
     * weight 1 gives every card an equal share of the container; for example, three cards each
     * take a third.
     */
    private void renderCircles() {
        container.removeAllViews();

        ArrayList<RecommentCircle> myOwned = new ArrayList<>();
        if (circles != null && circles.size() > 0) {
            myOwned.addAll(circles);
        }

        for (RecommentCircle l : myOwned ) {
            if (l == null) {
                continue;
            }
            RecInterstCircleItemView cview = new RecInterstCircleItemView(getContext(), l);
            cview.setTag(l);
            if (itemClickListener != null) {
                cview.setOnClickListener(itemClickListener);
            }

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, -1,1.0f);
            container.addView(cview, para);
        }


    }

    public void setCircles(List<RecommentCircle> circles_){
        // Clearing before adding means a null argument empties the strip instead of keeping the
        // old cards.
        circles.clear();
        if (circles_ != null) {
            circles.addAll(circles_);
        }
        renderCircles();
    }

    public void updateCircle(RecommentCircle circle) {
        if (circle == null) {
            return;
        }
        for (RecommentCircle cir : circles) {
            if (cir == null) {
                continue;
            }
            // Entries with ids below 1 are never matched, so an update whose cirId is 0 changes
            // nothing.
            if (cir.cirId < 1) {
                continue;
            }
            if (cir.cirId == circle.cirId) {
                cir.isIn = circle.isIn;
                cir.joinstatus = circle.joinstatus;

                // The rebuild touches views, so it is posted to the UI thread; the break below
                // means only the first entry with this id is updated.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {

                    renderCircles();
                    }
                });
                break;
            }
        }
    }
}
