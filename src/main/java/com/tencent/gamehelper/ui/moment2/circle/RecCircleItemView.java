/*
 * Builds one recommended-circle tile. It inflates a tile layout, fills in the circle's icon and
 * name, and opens that circle with its game when tapped. The tapped circle is read back from the
 * inflated view's tag rather than from the item field.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.CircleRouter;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;

import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.view.CircleImageView;

public class RecCircleItemView extends LinearLayout {

    private CircleItem item;

    public RecCircleItemView(Context context,  CircleItem itm){
        super(context);
        item = itm;
        render(context) ;
    }

    /**
     * Does nothing when the context or item is null; otherwise each call adds a new child, so
     * calling it again after the constructor stacks a second tile.
     */
    public void render(Context context) {
        if (context != null && item != null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View view = inflater.inflate(LayoutRes.rec_circle_item, null);

            CircleImageView iconView = (CircleImageView)view.findViewById(IdRes2.circle_icon);
            ImageViewLoader.loadInto(item.circle.f_icon, iconView);

            TextView nameView = (TextView)view.findViewById(IdRes2.circle_name);
            nameView.setText(item.circle.f_name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object otag = view.getTag();
                    if (otag != null && otag instanceof Circle) {
                        Circle tgt = (Circle)otag;
                        CircleRouter.openCircleWithGame(getContext(), tgt.f_circleId,0 , tgt.f_gameid);
                    }
                }
            });

            // The click handler reads this tag, so it must hold a Circle for a tap to open
            // anything.
            view.setTag(item.circle);

            // Weight 1 with MATCH_PARENT fills this view, standing in for the root layout
            // attributes that are dropped when inflating with a null parent.
            LayoutParams para = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
            addView(view,para);


        }
    }

    public static class CircleItem {
        public int type = 0;
        public Circle circle;

        public CircleItem(int type, Circle circle) {
            this.type = type;
            this.circle = circle;
        }
    }


}
