/*
 * Feeds a RecyclerView of recommended circles, each with a join button, and optionally a leading
 * header row. Rows are wrapped in CircleListItem, where type 2 is the header and type 1 is a
 * circle; setRecommendCircles prepends a header, while setCircles does not. Tapping join hands the
 * request to CircleMomentManager with this adapter as callback, and on success markJoined updates
 * the matching row. ON_JOIN_CIRCLE_HAPPEN events copy join state from elsewhere into the matching
 * row. In mode 3 the button instead returns the chosen circle to RecCircleListActivity. The event
 * subscription made in the constructor stays active until release is called.
 */
package com.tencent.gamehelper.ui.moment.circle;

import bili.CircleRouter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes4;
import bili.ConfigHolder;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.ResourcesHelper;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinButton;

import java.util.ArrayList;
import java.util.Properties;

public class CircleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CircleMomentManager.OnRequestJoinCircleListener,GameEventListener {

    private static class CircleListItem{
        public int type;
        public RecommentCircle circle;

        public CircleListItem(int type,RecommentCircle circle){
            this.type = type;
            this.circle = circle;
        }
    }

    /**
     * Fired by markJoined only for a direct join; a circle that needs verification is only marked
     * pending and does not reach this listener.
     */
    public interface OnCircleJoinedListener{
        void onCircleJoined(long cirId);
    }

    private ArrayList<CircleListItem> items = new ArrayList<>(0);
    private Context context;
    private LayoutInflater inflater;
    private CircleMomentManager momentManager;
    private EventSubscriptions eventHandler;
    /**
     * 3 switches the button into select mode; any other value keeps the join behaviour.
     */
    private int mode;
    private OnCircleJoinedListener listener;

    public CircleItemAdapter(Context context,int mode){
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        momentManager = new CircleMomentManager(context);
        eventHandler = new EventSubscriptions();
        eventHandler.subscribe(EventId.ON_JOIN_CIRCLE_HAPPEN,this);
    }

    /**
     * Finds the first row whose circle id matches and updates it in place. A circle with
     * verifyType 1 gets joinstatus 2 (pending), and any other circle gets isIn 1 and notifies the
     * listener. For example, with items [header, A, B] and B matching, index ends at 3, so row 2
     * is redrawn. The header row and null rows are skipped, and later duplicates are left
     * untouched.
     */
    private void markJoined(RecommentCircle cir) {

        int index = 0;
        for (CircleListItem circleItem : items) {
            index++;
            if (circleItem == null || circleItem.circle == null) {
                continue;
            }
            int position = index - 1;
            if (circleItem.circle.cirId == cir.cirId && position >= 0 && position < getItemCount()) {
                if (circleItem.circle.verifyType == 1) {
                    circleItem.circle.joinstatus = 2; // 2：申请加入待处理
                } else {
                    circleItem.circle.isIn = 1;
                    if (listener != null) {
                        listener.onCircleJoined(circleItem.circle.cirId);
                    }
                }
                notifyItemChanged(position);
                break;
            }
        }
    }

    private CircleListItem newHeaderItem(){
        return new CircleListItem(2,null);
    }

    private void reportCircleClick(long cirId, String name) {
        Properties pro = new Properties();
        // Reports the click with the circle id under "cleid" and its name under "clename".
        pro.put("cleid", cirId);
        pro.put("clename", name);
        StatReporter.report("610", "23501", pro);
    }

    public void setRecommendCircles(ArrayList<RecommentCircle> circles){
        items.clear();
        // The header is always row 0 here, even when circles is null or empty, so the count is
        // never below 1 after this call.
        items.add(newHeaderItem());
        if(circles != null){
            for(RecommentCircle cir : circles){
                if(cir == null){
                    continue;
                }
                CircleListItem item = new CircleListItem(1,cir);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(OnCircleJoinedListener listener) {
        this.listener = listener;
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {

        switch (eventId){
            case ON_JOIN_CIRCLE_HAPPEN: {

                // Copies both isIn and joinstatus from the event's circle into the first row with
                // the same id. Payloads of any other type are ignored.
                if (obj instanceof RecommentCircle) {
                    RecommentCircle circle = (RecommentCircle) obj;
                    int index = 0;
                    for (CircleListItem i: items) {
                       index++;
                        if (i == null || i.circle == null) {
                            continue;
                        }
                        int position = index - 1;
                        if (i.circle.cirId == circle.cirId && position >= 0 && position < getItemCount()) {
                            i.circle.isIn = circle.isIn;
                            i.circle.joinstatus = circle.joinstatus;
                            final int index2 = position;
                            // The redraw is posted to the UI thread because RecyclerView
                            // notifications must run there.
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(index2);
                                }
                            });
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int tp = 1;
        // An out-of-range position, or a null item whose type cannot be read, falls back to 1, as
        // does any stored type outside 1..2.
        try{
            tp = items.get(position).type;
        }catch (Exception e){}
        if(tp < 1 || tp > 2){
            tp = 1;
        }
        return tp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CircleListItem item = items.get(position);
        // Header rows and any row without a circle are left as inflated, with no data bound.
        if(item == null || item.type != 1 || item.circle == null || !(holder instanceof CircleViewHolder)){
            return;
        }

        String icon = item.circle.icon;
        CircleViewHolder viewHolder = (CircleViewHolder)holder;
        ImageViewLoader.loadWithOptions(icon,viewHolder.imageView, ConfigHolder.primaryConfig);
        viewHolder.nameView.setText(item.circle.name);
        viewHolder.userNumView.setText(item.circle.userNum);
        // The bound circle is stored as the tag on both the row and the button, because the click
        // listeners are created once per holder and must read whichever circle is bound at click
        // time.
        holder.itemView.setTag(item.circle);

        CircleViewHolder circleVh = (CircleViewHolder) holder;
        circleVh.joinButton.setTag(item.circle);
        // Button states are checked in order: mode 3 always shows an enabled select button, then
        // isIn == 1 shows joined and disabled, then joinstatus 2 shows under review and disabled,
        // and any other state offers an enabled join.
        if (mode == 3) {
            circleVh.joinButton.setText("选择");
            circleVh.joinButton.setTextColor(ResourcesHelper.getColor3(context, ColorRes4.join_text_enabled));
            circleVh.joinButton.setEnabled(true);
        } else if (item.circle.isIn == 1) {
            circleVh.joinButton.setText("已加入");
            circleVh.joinButton.setTextColor(context.getResources().getColor(ColorRes4.join_text_disabled));
            circleVh.joinButton.setEnabled(false);
        } else if (item.circle.joinstatus == 2) {
            circleVh.joinButton.setText("审核中");
            circleVh.joinButton.setTextColor(context.getResources().getColor(ColorRes4.join_text_disabled));
            circleVh.joinButton.setEnabled(false);
        } else {
            circleVh.joinButton.setText("加入");
            circleVh.joinButton.setTextColor(ResourcesHelper.getColor3(context, ColorRes4.join_text_enabled));
            circleVh.joinButton.setEnabled(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if(viewType == 2){
            itemView = inflater.inflate(LayoutIds.item_circle_header,parent,false);
        }else{
            itemView = inflater.inflate(LayoutIds.item_circle,parent,false);
        }
        // Header rows also get a CircleViewHolder, but click listeners are attached only to type 1
        // rows.
        final CircleViewHolder viewHolder = new CircleViewHolder(itemView);

        if(viewType == 1) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof RecommentCircle) {
                        RecommentCircle circle = (RecommentCircle) obj;
                        CircleRouter.openCircleWithGame(context, circle.cirId, 0L, circle.gameid);
                        reportCircleClick(circle.cirId, circle.name);
                    }

                }
            });

            viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Object object = v.getTag();
                    if (object != null && object instanceof RecommentCircle) {
                        RecommentCircle circle = (RecommentCircle) object;
                        if (mode == 3) {
                            // The result carries CIRCLE_ID, CIRCLE_NAME and game_id, and the
                            // activity is finished only when the context is a
                            // RecCircleListActivity; the log line runs either way.
                            if (context instanceof RecCircleListActivity) {
                                Intent in = new Intent();
                                in.putExtra("CIRCLE_ID", circle.cirId);
                                in.putExtra("CIRCLE_NAME", circle.name);
                                in.putExtra("game_id", circle.gameid);
                                ((Activity) context).setResult(Activity.RESULT_OK, in);
                                ((Activity) context).finish();
                            }
                            Log.d("selectCircle", "result:" + circle.name + " " + circle.cirId);
                        } else {
                            // A click on an already joined circle does nothing. Otherwise the join
                            // request is sent, and its outcome comes back through onSucess or
                            // onFaialed.
                            if (circle.isIn == 1) {
                                return;
                            }
                            momentManager.joinCircle(context, circle.gameid, circle.cirId, AccountMgr.getInstance().getMyselfUserId(), true, CircleItemAdapter.this);
                            // 圈子列表-加入事件
                            Properties pro = new Properties();
                            pro.put("circleId", circle.cirId);
                            pro.put("clename", circle.name);
                            StatReporter.report("610", "23526", pro);
                        }
                    }
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onFaialed(int errCode, String errMsg) {
        TGTToast.showToast(errMsg);
    }

    @Override
    public void onSucess(RecommentCircle circle, String obj) {
        // Updates the local row first, then shows the server's message only if it is non-empty.
        markJoined(circle);
        if (!TextUtils.isEmpty(obj)) {
            TGTToast.showToast(obj);
        }
    }

    /**
     * Unsubscribes from the join event registered in the constructor; until this is called, the
     * adapter stays subscribed.
     */
    public void release(){
        if(eventHandler != null){
            eventHandler.unsubscribeAll();
        }
    }

    class CircleViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public TextView nameView;
        public TextView userNumView;
        public SkinButton joinButton;

        public CircleViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(ViewIds3.circle_icon);
            this.nameView = itemView.findViewById(ViewIds3.circle_name);
            this.userNumView = itemView.findViewById(ViewIds3.circle_user_num);
            this.joinButton = itemView.findViewById(ViewIds3.circle_join_btn);
        }
    }

    /**
     * Unlike setRecommendCircles, this adds no header row, so an empty or null input leaves the
     * list with no rows at all; null entries are skipped.
     */
    public void setCircles(ArrayList<RecommentCircle> circles){
        items.clear();
        if(circles != null){
            for(RecommentCircle cir : circles){
                if(cir == null){
                    continue;
                }
                CircleListItem item = new CircleListItem(1,cir);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

}
