/*
 * Supplies the rows of a live comment list. The data is replaced as a whole from any thread
 * through a post to the UI thread. getView inflates one of two layouts, chosen by getItemViewType,
 * and keeps the looked-up child views in a CommentViewHolder stored as the row's tag. It then
 * binds the avatar, the text and an optional support badge, and fades the background of the first
 * three rows. No row is ever enabled, so the list is display only.
 */
package com.tencent.gamehelper.ui.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bili.LayoutRes;
import bili.IdRes;
import bili.UiThreadExecutor;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    /**
     * Only this one list instance is used. replaceComments clears and refills it on the UI thread,
     * which is also where getCount and getView read it.
     */
    private List<LiveComment> comments = new ArrayList<>();
    private Context context;

    public CommentAdapter(Context _ctx) {
        context = _ctx;
    }

    /**
     * A null list is ignored and the rows already shown stay. Otherwise the elements are copied
     * into the adapter's own list, so later changes to the caller's list do not show until the
     * next call.
     */
    public void replaceComments(final List<LiveComment> comment) {
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                //在UI线程更新数据
                if (comment != null) {
                    comments.clear();
                    comments.addAll(comment);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position, together with areAllItemsEnabled, keeps rows from
        // being clicked or selected.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, so the list recycles each
        // layout only into rows of the same type.
        return 2;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever replaceComments shifts the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 1 selects the picture layout; a position past the end of the list falls back to
        // type 0.
        if(this.comments != null && this.comments.size() > position && this.comments.get(position).mode == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CommentViewHolder();

            View v;
            if(this.getItemViewType(position) == 1) {
                // Inflated without a parent, so layout params declared on the root of the layout
                // file are not applied.
                v = LayoutInflater.from(context).inflate(LayoutRes.picture_comment_item, null);
            } else {
                v = LayoutInflater.from(context).inflate(LayoutRes.live_comment_item, null);
            }

            viewHolder.background = v.findViewById(IdRes.live_comment_user_bg);
            viewHolder.avatar = (CircleImageView) v.findViewById(IdRes.live_comment_user_avatar);
            viewHolder.content = (TextView) v.findViewById(IdRes.live_comment_user_content);
            viewHolder.support = (TextView) v.findViewById(IdRes.live_comment_user_support);

            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups. The list only hands back views of the same type, so the holder matches the
            // layout.
            v.setTag(viewHolder);
            convertView = v;
        } else {
            viewHolder = (CommentViewHolder)convertView.getTag();
        }

        try {
            // A commendId of -1 hides the background and leaves the avatar untouched, so such
            // entries never read their imageView.
            if (comments.get(position).commendId == -1) {
                viewHolder.background.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.background.setVisibility(View.VISIBLE);
                // Copies whatever drawable the entry's own ImageView holds at the moment of
                // binding. A later change to that ImageView shows only after the row is bound
                // again.
                Drawable drawable = comments.get(position).imageView.getDrawable();
                viewHolder.avatar.setImageDrawable(drawable);
            }
            viewHolder.content.setText(comments.get(position).content);
            if (!TextUtils.isEmpty(comments.get(position).support)) {
                viewHolder.support.setVisibility(View.VISIBLE);
                viewHolder.support.setText(comments.get(position).support);
                // The colour is applied only when the badge background is a GradientDrawable; any
                // other background keeps its own colour.
                if (viewHolder.support.getBackground() != null
                        && viewHolder.support.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) viewHolder.support.getBackground()).setColor(comments.get(position).supportColor);
                }
            } else {
                viewHolder.support.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception while binding is printed, and the partly bound row is still returned.
            e.printStackTrace();
        }
        // Each bind restarts a fade on the background of the first three rows. With three or fewer
        // entries, row 1 fades from 0.75 to 0 over 4500 ms and row 2 from 1 to 0 over 6000 ms,
        // both at 0.25 per 1500 ms step, so the rows vanish one after another. With more entries,
        // each fade lasts 1500 ms and row 2 stays at 1.
        if (position == 0) {
            ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(viewHolder.background, "alpha",
                    new float[] { 0.25f, 0f });
            animatorDelay.setDuration(1500);
            animatorDelay.start();
        } else if (position == 1) {
            if (comments.size() <= 3) {
                ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(viewHolder.background, "alpha",
                        new float[] { 0.75f, 0.5f, 0.25f, 0f });
                animatorDelay.setDuration(4500);
                animatorDelay.start();
            } else {
                ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(viewHolder.background, "alpha",
                        new float[] { 0.75f, 0.5f});
                animatorDelay.setDuration(1500);
                animatorDelay.start();
            }
        } else if (position == 2) {
            if (comments.size() <= 3) {
                ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(viewHolder.background, "alpha",
                        new float[] { 1f, 0.75f, 0.5f, 0.25f, 0f });
                animatorDelay.setDuration(6000);
                animatorDelay.start();
            } else {
                ObjectAnimator animatorDelay = ObjectAnimator.ofFloat(viewHolder.background, "alpha",
                        new float[] { 1f, 1f});
                animatorDelay.setDuration(1500);
                animatorDelay.start();
            }
        } else {
            // Rows from position 3 on get full opacity, which also resets a recycled view that an
            // earlier fade left transparent.
            ViewHelper.setAlpha(viewHolder.background, 1f);
        }
        return convertView;
    }

    /**
     * Holds the four child views, looked up once per inflated row.
     */
    static class CommentViewHolder {
        View background;
        CircleImageView avatar;
        TextView content;
        TextView support;
    }
}
