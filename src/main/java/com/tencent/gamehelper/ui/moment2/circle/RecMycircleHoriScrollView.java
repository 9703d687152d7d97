/*
 * Shows a horizontal row of circle icons in one of two modes: the user's own circles, set through
 * setMyCircles, or recommended circles, set through setRecommendCircles. Each setter rebuilds the
 * ScrollItem list and then calls renderItems, which creates one IconView per item. The mode flag
 * set by the last setter controls item widths, the more link's target and which stat events clicks
 * report. editMode decides check marks when icons are built. An own-circle list of one to three
 * gets a trailing add item instead of the more link.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.CircleRouter;
import bili.FloatDensityUtil;
import bili.DrawableRes3;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.StatReporter;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * horicontal scroll-mycircles.
 *
 */
public class RecMycircleHoriScrollView extends FrameLayout {
    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout container;

    /**
     * Rebuilt by each setter; the order here is the display order.
     */
    private List<ScrollItem> items = new ArrayList<ScrollItem>();

    private TextView titleView;
    private View moreView;

    private String addIconName = "headicon_add";
    private View.OnClickListener itemClickListener;

    /**
     * Read only when an IconView renders, so setEditMode takes effect at the next setMyCircles or
     * setRecommendCircles call.
     */
    private boolean editMode = false; //edit state.

    private boolean recommendMode = false; //recommendMode.
    /**
     * Item width in pixels used in recommend mode, computed once in initView.
     */
    private int iconWidth = 0;

    private ImageLoadOptions iconOptions = (new ImageLoadOptions()).placeholder(DrawableRes3.circle_default_icon);

    public static class ScrollItem {
        public int type = 0; // 0. myjoined circle. 1. add

        public Circle circle;

        /**
         * The check mark shows only in edit mode; in recommend mode this flag comes from the
         * circle's needshowrectype.
         */
        public boolean checked = false;

        public ScrollItem(int type_,Circle cir){
            type = type_;
            circle = cir;
        }

        public ScrollItem(int type_,boolean checked_,Circle recommendCircle) {
            type = type_;
            circle = recommendCircle;
            checked = checked_;
        }

    }

    public RecMycircleHoriScrollView(Context context) {
        super(context);
        initView(context);
    }

    public RecMycircleHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecMycircleHoriScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        initView(context);

    }


    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.my_circle_scroll_view, null);
        scrollView = (CustomHorizontalScrollview)view.findViewById(IdRes2.my_circle_scroll);
        container = (LinearLayout)view.findViewById(IdRes2.my_circle_container);
        moreView = view.findViewById(IdRes2.my_circle_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleRouter.openRecCircleFromSource(getContext(), recommendMode? 2 : 1);
                if (recommendMode) {
                    StatReporter.reportClick("70605", "600");

                } else {
                    StatReporter.reportClick("23504", "610");
                }

            }
        });
        titleView = (TextView)view.findViewById(IdRes2.my_circle_title);

        addView(view);

        // Divides the screen width, less 7dp on each side, into five slots, and falls back to 60dp
        // below 100px. For example, a 1080px screen at density 3 gives (1080 - 42) / 5 = 207px,
        // while a 480px screen at density 1 gives 93px and so uses 60px.
        int width = (DeviceUtils.getScreenWidth(getContext()) - FloatDensityUtil.dp2px(getContext(),7)*2)/5 ;

        iconWidth = width < 100? FloatDensityUtil.dp2px(getContext(),60) : width;
    }

    /**
     * Clears and rebuilds every icon. Recommend mode gives each icon a base width of iconWidth
     * plus weight 1. My-circles mode uses width 0 with weight 1, so the icons split the container
     * equally.
     */
    private void renderItems() {
        container.removeAllViews();

        ArrayList<ScrollItem> myOwned = new ArrayList<>();
        if (items != null && items.size() > 0) {
            myOwned.addAll(items);
        }

        for (ScrollItem l : myOwned ) {
            if (l == null) {
                continue;
            }
            IconView fv = new IconView(getContext(), l);
            // This tag carries the ScrollItem for itemClickListener; the inner tile gets the
            // Circle as its own tag.
            fv.setTag(l);
            if (itemClickListener != null) {
                fv.setOnClickListener(itemClickListener);
            }
            if (recommendMode) {
                LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(iconWidth, -1,1.0f);
                container.addView(fv, gl);

            } else {
                LinearLayout.LayoutParams gl = new LinearLayout.LayoutParams(0, -1,1.0f);
                container.addView(fv, gl);

            }
        }
    }

    /**
     * Keeps the caller's order, adds no add item and hides the more link. Each entry becomes a
     * type-0 item whose checked flag is needshowrectype and whose Circle comes from parseCircle.
     */
    public void setRecommendCircles(List<RecommentCircle> myOwnCircles){
        recommendMode = true;
        items.clear();
        if (myOwnCircles != null && myOwnCircles.size() > 0) {
            for (RecommentCircle  circle : myOwnCircles) {
                if (circle == null) {
                    continue;
                }
                ScrollItem item = new ScrollItem(0, circle.needshowrectype,circle.parseCircle() );
                items.add(item);
            }
        }

        moreView.setVisibility(View.GONE);
        renderItems();
    }

    public void setEditMode(boolean edit){
        editMode = edit;
    }

    public void setMyCircles(List<Circle> myOwnCircles){
        recommendMode = false;
        items.clear();
        if (myOwnCircles != null && myOwnCircles.size() > 0) {
            for (Circle circle : myOwnCircles) {
                if (circle == null) {
                    continue;
                }
                // Skips only entries that have both an id below 1 and an empty name; an entry with
                // id 0 but a name is kept.
                if (circle.f_circleId < 1 && TextUtils.isEmpty(circle.f_name)) {
                    continue;
                }
                // Inserting at the front reverses the input, so circles A, B, C display as C, B,
                // A.
                items.add(0, new ScrollItem(0, circle));
            }
        }

        // With one to three circles, an add item goes at the end and the more link is hidden, e.g.
        // C, B, A, add. An empty list, or four or more circles, shows the more link and no add
        // item.
        if (items.size() < 4 && items.size() > 0) {
            items.add(new ScrollItem(1, null));

            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }

        renderItems();
    }

    /**
     * Non-static, so it can read the outer view's editMode, recommendMode and iconOptions.
     */
    public class IconView extends LinearLayout {

        private ScrollItem item;

        public IconView(Context context,  ScrollItem itm){
            super(context);
            item = itm;
            render(context) ;
        }

        /**
         * Reports to one of two event ids chosen by recommendMode. A null name is sent as an empty
         * string because Properties rejects null values.
         */
        private void reportClick(long circleId, String circleName) {
            Properties properties = new Properties();
            properties.put("circleid", circleId);
            properties.put("circlename", circleName == null ? "" : circleName);
            if (recommendMode) {
                StatReporter.reportAction("600", "23486", properties);

            } else {
                StatReporter.reportAction("610", "23503", properties);
            }
        }

        public void render(Context context) {
            if (context != null && item != null) {
                LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
                View view = inflater.inflate(LayoutRes.my_circle_icon_item, null);

                ImageView iconView = (ImageView)view.findViewById(IdRes2.my_circle_icon);
                TextView unreadTipsView = (TextView)view.findViewById(IdRes2.my_circle_unread);
                ImageView checkView = (ImageView)view.findViewById(IdRes2.my_circle_check);

                // Fixes the icon at 48dp square, whatever size the layout gives it.
                int height = FloatDensityUtil.dp2px(context, 48);
                int width = FloatDensityUtil.dp2px(context, 48);


                RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(width, height);
                iconView.setLayoutParams(imgLp);

                // An item with no circle, or of type 1, renders as the add icon. Only the image is
                // clickable and it opens the recommended-circle page. No tag, name or unread count
                // is set.
                if (item.circle == null || item.type == 1) {
                    int drawid = DrawableRes3.circle_add_icon;
                    iconView.setImageResource(drawid);
                    iconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CircleRouter.openRecCircle(getContext());

                            if (recommendMode) {
                                StatReporter.reportClick("70605", "600");

                            } else {
                                StatReporter.reportClick("23504", "610");
                            }

                        }
                    });
                } else {
                    ImageViewLoader.loadWithOptions(item.circle.f_icon, iconView, iconOptions);
                    TextView nameView = (TextView)view.findViewById(IdRes2.circle_name);
                    nameView.setText(item.circle.f_name);
                    // Unread badge: counts above 99 show as 99+, so 150 shows 99+ and 5 shows 5;
                    // zero or less hides the badge.
                    if (item.circle.f_newMomentNum > 0) {
                        unreadTipsView.setVisibility(VISIBLE);
                        if (item.circle.f_newMomentNum>99) {
                            unreadTipsView.setText("99+");
                        } else {
                            unreadTipsView.setText(String.valueOf(item.circle.f_newMomentNum));
                        }

                    } else {
                        unreadTipsView.setVisibility(GONE);
                    }


                    // In edit mode the unread badge is hidden and the check mark shows only for
                    // checked items; outside edit mode the check mark is hidden.
                    if (editMode) {
                        unreadTipsView.setVisibility(GONE);
                        if (item.checked) {
                            checkView.setVisibility(VISIBLE);
                        } else {
                            checkView.setVisibility(GONE);
                        }
                    } else {
                        checkView.setVisibility(GONE);
                    }

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Object otag = view.getTag();
                            if (otag != null && otag instanceof Circle) {
                                Circle tgt = (Circle)otag;
                                CircleRouter.openCircleWithGame(getContext(), tgt.f_circleId,0 , tgt.f_gameid);
                                reportClick(tgt.f_circleId, tgt.f_name);

                                // Clears the count on the stored Circle, which in my-circles mode
                                // is the caller's own object, so a later rebuild from the same
                                // items shows no badge.
                                item.circle.f_newMomentNum = 0; // reset num.
                                unreadTipsView.setVisibility(GONE);

                            }
                        }
                    });


                    // The click handler above reads this tag, so it must stay the Circle for a tap
                    // to open it.
                    view.setTag(item.circle);
                }

                LayoutParams para = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                addView(view,para);


            }
        }
    }

}
