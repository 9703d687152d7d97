/*
 * Backs a channel picker list that flattens a list of channel categories into RecyclerView rows.
 * Each category gives one header row, and the my-cate (id -0x80000000L) gives the title row; each
 * header is followed by one row per channel. Tapping a selected channel moves it back to its
 * category, recreating that category from the constructor's clones if it had been emptied and
 * dropped. Tapping another channel appends it to the my-cate and drops its category once that
 * category is empty. getEntity, getCount and getFlatPosition all walk cates in the same order, so
 * every change to cates is paired with the matching notify call.
 */
package com.tencent.gamehelper.ui.information.channelselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bili.ColorRes2;
import bili.DrawableRes2;
import bili.IdRes;
import bili.StatReporter;
import bili.GameToolsManager;
import bili.StartStopCallback;
import bili.ItemTouchAdapter;
import bili.ResourceIds5;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ChannelCateEntity;
import com.tencent.gamehelper.model.ChannelEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelSelectAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    private static final String TAG = "ChannelSelectAdapter3";

    private LayoutInflater inflater;
    private Context context;

    /**
     * Clones of every category passed in, empty ones included, in input order; moveToCate uses an
     * entry's index here to place a category it recreates.
     */
    private List<ChannelCateEntity> originalCates = new ArrayList<>(); // 原始顺序
    /**
     * Categories actually shown, in display order; the move methods change it and its channel
     * lists in place.
     */
    private List<ChannelCateEntity> cates = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;

    /**
     * Time of the last ACTION_DOWN on a selected row, or 0 after UP or CANCEL; one value is shared
     * by all selected rows.
     */
    private long lastTouchTime;

    public ChannelSelectAdapter3(Context context, ItemTouchHelper itemTouchHelper, List<ChannelEntity> selectedChannels, List<ChannelEntity> allChannels, List<ChannelCateEntity> channelCates) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemTouchHelper = itemTouchHelper;

        // Copying into a new list means the removals below do not change the caller's list.
        cates.addAll(channelCates);
        Iterator<ChannelCateEntity> it = cates.iterator();
        while (it.hasNext()) {
            ChannelCateEntity next = it.next();
            // Empty cates other than my cate are not shown, but the clone below still runs for
            // them, so originalCates keeps them.
            if (next.channelEntities.isEmpty() && next.cateId != -0x80000000L) {
                it.remove();
            }
            try {
                // A failed clone is only logged, which leaves that category out of originalCates,
                // so moveToCate could not restore it later.
                originalCates.add(next.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // View types come from getItemViewType; any other value falls through to null.
        switch (viewType) {
            case TYPE_SELECTED_TITLE:
                return new TitleViewHolder(inflater.inflate(ResourceIds5.item_channel_selected_title, parent, false));

            case TYPE_SELECTED: {
                View view = inflater.inflate(ResourceIds5.item_channel_selected, parent, false);
                final DragViewHolder holder = new DragViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // getAdapterPosition is negative while the holder has no position, so such
                        // taps are ignored.
                        if (position < 0 || position >= getCount()) {
                            return;
                        }
                        ChannelEntity entity = getEntity(position);
                        // Disabled selected channels cannot be moved out of the my-cate.
                        if (entity.disable) {
                            return;
                        }
                        RecyclerView recyclerView = (RecyclerView) parent;

                        // Header position plus one, which is the first channel row under the
                        // entity's category.
                        int cateIndex = getCatePosition(entity) + 1;
                        View cate = recyclerView.getLayoutManager().findViewByPosition(cateIndex);
                        View view1 = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (recyclerView.indexOfChild(cate) >= 0) {
                            int[] vLoc = new int[2];
                            cate.getLocationOnScreen(vLoc);
                            int y = vLoc[1] + cate.getHeight();

                            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                            moveToCate(holder);
                        } else {
                            moveToCate(holder);
                        }
                        StatReporter.report("540", "22697", null);
                    }
                });
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        int position = holder.getAdapterPosition();
                        if (position < 0 || position >= getCount()) {
                            return false;
                        }
                        ChannelEntity entity = getEntity(position);
                        if (entity.disable) {
                            return false;
                        }
                        int action = MotionEventCompat.getActionMasked(e);
                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                // A drag starts only when the finger moves more than 100 ms after
                                // touching down, so a quick tap still reaches the click listener.
                                if (System.currentTimeMillis() - lastTouchTime > 100) {
                                    itemTouchHelper.startDrag(holder);
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                lastTouchTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                lastTouchTime = 0;
                                break;
                        }
                        return false; // 用于不消费 OnClickListener
                    }
                });
                return holder;
            }
            case TYPE_SELECTED_CATE: {
                View view = inflater.inflate(ResourceIds5.item_channel_cate, parent, false);
                return new CateViewHolder(view);
            }
            case TYPE_OTHER: {
                final View view = inflater.inflate(ResourceIds5.item_channel_others, parent, false);
                final OtherChannelViewHolder holder = new OtherChannelViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RecyclerView r = (RecyclerView) parent;
                        RecyclerView.LayoutManager lm = r.getLayoutManager();
                        int position = holder.getAdapterPosition();
                        View view = lm.findViewByPosition(position);
                        int index = getMyCount();
                        View child = lm.findViewByPosition(index);
                        if (r.indexOfChild(child) == -1) {
                            moveToMy(holder);
                        } else {
                            moveToMy(holder);
                        }
                        StatReporter.report("540", "22698", null);
                    }
                });
                return holder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // getEntity returns the category itself for header rows, so every row, header or channel,
        // has an entity to bind.
        ChannelEntity channel = getEntity(position);
        // This tag is overwritten in every branch below: with the name string for three holder
        // types and with "title" for the title row.
        holder.itemView.setTag(channel);

        if (holder instanceof DragViewHolder) {
            final DragViewHolder h = (DragViewHolder) holder;
            if (channel.disable) {
                // Disabled channels get greyed text and background and hide the check icon; colors
                // are read through GameToolsManager's context rather than the adapter's own
                // context.
                h.nameText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes2.channel_name_disabled));
                h.nameText.setBackgroundResource(DrawableRes2.channel_bg_disabled);
                h.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                h.nameText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes2.channel_name_normal));
                h.nameText.setBackgroundResource(DrawableRes2.channel_bg_normal);
                h.checkIcon.setVisibility(View.VISIBLE);
            }
            h.nameText.setText(channel.name);
            h.itemView.setTag(channel.name);
        } else if (holder instanceof OtherChannelViewHolder) {
            final OtherChannelViewHolder h = (OtherChannelViewHolder) holder;
            if (channel.red) {
                h.redDot.setVisibility(View.VISIBLE);
            } else {
                h.redDot.setVisibility(View.INVISIBLE);
            }
            h.nameText.setText(channel.name);
            holder.itemView.setTag(channel.name);
        } else if (holder instanceof CateViewHolder) {
            final CateViewHolder h = (CateViewHolder) holder;
            h.nameText.setText(channel.name);
            h.descText.setText(channel.desc);
            holder.itemView.setTag(channel.name);
        } else {
            holder.itemView.setTag("title");
        }

    }

    @Override
    public int getItemCount() {
        int count = getCount();
        TLog.d(TAG, "getItemCount:" + count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelEntity channel = getEntity(position);
        // Categories appear in the same flat sequence as channels; the my-cate header maps to the
        // title type and every other category to a cate header.
        if (channel instanceof ChannelCateEntity) {
            if (((ChannelCateEntity) channel).cateId == -0x80000000L) {
                return TYPE_SELECTED_TITLE;
            } else {
                return TYPE_SELECTED_CATE;
            }
        } else if (isMyChannel(channel)) {
            return TYPE_SELECTED;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ChannelCateEntity myCate = getMyCate();

        if (myCate == null) {
            return;
        }
        // Only flat positions 1..size are accepted; they map to my-cate indices 0..size-1, which
        // matches the display when the my-cate is first in cates. Example: with size 3, a move
        // from 1 to 3 removes index 0 and reinserts it at index 2.
        if (fromPosition < 1 || fromPosition > myCate.channelEntities.size() || toPosition < 1 || toPosition > myCate.channelEntities.size()) {
            return;
        }
        ChannelEntity selected = myCate.channelEntities.remove(fromPosition - 1);
        myCate.channelEntities.add(toPosition - 1, selected);
        // Sent after the list has changed, so RecyclerView animates data that is already
        // reordered.
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<ChannelEntity> getMyChannels() {
        ChannelCateEntity myCate = getMyCate();
        if (myCate == null) {
            return null;
        }
        return getMyCate().channelEntities;
    }

    /**
     * Returns the first shown category with the my-cate id; when none matches it returns a new
     * empty ChannelCateEntity that is not part of cates.
     */
    public ChannelCateEntity getMyCate() {
        ChannelCateEntity myCate = new ChannelCateEntity();
        for (ChannelCateEntity cate : cates) {
            if (cate.cateId == -0x80000000L) {
                myCate = cate;
                break;
            }
        }
        return myCate;
    }

    public int getMyCount() {
        if (getMyCate() == null) {
            return 0;
        }
        return getMyCate().channelEntities.size();
    }

    /**
     * One row per category header plus one per channel; for example, a my-cate with 2 channels and
     * one category with 3 gives 7.
     */
    public int getCount() {
        int count = 0;
        for (ChannelCateEntity cate : cates) {
            count += 1; // title or cate
            count += cate.channelEntities.size();
        }
        return count;
    }

    /**
     * Walks the same layout as getEntity, starting at -1. Categories match by cateId and yield
     * their header row; channels match by id and yield their own row. Example: my-cate with 2
     * channels, then A with 3: A's header is 3 and A's second channel is 5. With no match the
     * result is getCount() - 1.
     */
    public int getFlatPosition(ChannelEntity theChannel) {
        int position = -1;
        for (ChannelCateEntity cate : cates) {
            position += 1; // title or cate
            if (theChannel instanceof ChannelCateEntity) {
                if (((ChannelCateEntity) theChannel).cateId == cate.cateId) {
                    return position;
                }
                position += cate.channelEntities.size();
            } else {
                for (ChannelEntity channel : cate.channelEntities) {
                    position += 1;
                    if (channel.id == theChannel.id) {
                        return position;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Flat header position of the category whose cateId equals the channel's; if several match,
     * the last one wins, and the result is -1 when none matches.
     */
    public int getCatePosition(ChannelEntity theChannel) {
        int position = -1;
        for (ChannelCateEntity cate : cates) {
            if (cate.cateId == theChannel.cateId) {
                position = getFlatPosition(cate);
            }
        }
        return position;
    }

    /**
     * Matches by id, not by object identity.
     */
    public boolean isMyChannel(ChannelEntity theChannel) {
        ChannelCateEntity myCate = getMyCate();
        if (myCate == null) {
            return false;
        }
        for (ChannelEntity entity : getMyCate().channelEntities) {
            if (theChannel.id == entity.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * View type constants; ItemDragHelperCallback compares holder view types against
     * TYPE_SELECTED.
     */
    static final int TYPE_SELECTED_TITLE = 0;
    static final int TYPE_SELECTED = 1; // 单个我的频道
    static final int TYPE_SELECTED_CATE = 2; // 分类标题
    static final int TYPE_OTHER = 3;

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for a channel in the my-cate; as a StartStopCallback it gets onStop from
     * ItemDragHelperCallback when a drag begins and onStart when the drag is cleared.
     */
    class DragViewHolder extends RecyclerView.ViewHolder implements StartStopCallback {

        private TextView nameText;
        private ImageView checkIcon;

        public DragViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.name);
            checkIcon = itemView.findViewById(IdRes.check);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    }

    class CateViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView descText;

        public CateViewHolder(View view) {
            super(view);
            nameText = view.findViewById(IdRes.name);
            descText = view.findViewById(IdRes.desc);
        }
    }

    class OtherChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private View redDot;

        public OtherChannelViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes.name);
            redDot = itemView.findViewById(IdRes.red_dot);
            // When isNewCommon is true, the title_wrapper child is hidden on every row of this
            // type.
            if (GameManager.isNewCommon()) {
                itemView.findViewById(IdRes.title_wrapper).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a flat position back to an entity using the same walk as getCount. It returns the
     * category for a header row, a channel for a channel row, and null when pos is out of range.
     * Example: with a my-cate of 2 channels followed by A, pos 3 is A itself.
     */
    public ChannelEntity getEntity(int pos) {
        ChannelEntity channelEntity = null;
        int i = -1;
        for (ChannelCateEntity cate : cates) {
            i += 1;
            if (pos == i) {
                channelEntity = cate;
                break;
            }
            for (ChannelEntity chl : cate.channelEntities) {
                i += 1;
                if (pos == i) {
                    channelEntity = chl;
                    break;
                }
            }
            // Stops the outer loop once the inner loop has found the channel.
            if (channelEntity != null) {
                break;
            }
        }
        return channelEntity;
    }

    /**
     * Uses the same order as getEntity, so a list index equals the adapter position.
     */
    public List<ChannelEntity> getFlatEntities() {
        List<ChannelEntity> list = new ArrayList<>();
        for (ChannelCateEntity cate : cates) {
            list.add(cate);
            list.addAll(cate.channelEntities);
        }
        return list;
    }

    /**
     * 从“我的频道”中选择频道后，移动到对应分区下。
     */
    private void moveToCate(DragViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getCount()) {
            return;
        }
        ChannelEntity channel = getEntity(position);

        // 查找分类
        ChannelCateEntity cate = null;
        int catePosition = -1;
        for (ChannelCateEntity cate2: cates) {
            if (cate2.cateId == channel.cateId) {
                cate = cate2;
                break;
            }
        }
        int oldFlatPosition = position;
        if (cate == null) { // 分类下的频道全部被移走后，分类已不存在
            // catePosition is an index into originalCates, which still holds empty categories, so
            // it is clamped to cates.size() on insertion. Example: original index 4 with 2 shown
            // categories inserts at index 2.
            for (int w = 0, originalCatesSize = originalCates.size(); w < originalCatesSize; w++) {
                ChannelCateEntity next = originalCates.get(w);
                if (next.cateId == channel.cateId) {
                    catePosition = w;
                    try {
                        cate = next.clone();
                        // The clone gets a fresh empty list, so the restored category holds only
                        // the channel appended below.
                        cate.channelEntities = new ArrayList<>();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            cates.add(catePosition > cates.size() ? cates.size() : catePosition, cate);
            // The new header is announced first, so the flat positions used by notifyItemMoved
            // below already count it.
            notifyItemInserted(getFlatPosition(cate));
        } else {
            oldFlatPosition = getFlatPosition(channel);
        }

        if (getMyCate() != null) {
            // getEntity returned the element held in this list, so this removes that same channel.
            getMyCate().channelEntities.remove(channel);
        }
        if (cate != null) {
            // Appended at the end, so the channel lands on the last row under its category header.
            cate.channelEntities.add(channel);
        }
        // Both positions are computed on the current list; the new one is found by id after the
        // channel has moved.
        notifyItemMoved(oldFlatPosition, getFlatPosition(channel));
    }

    private void moveToMy(OtherChannelViewHolder holder) {
        int position = holder.getAdapterPosition();
        ChannelEntity entity = getEntity(position);

        ChannelCateEntity cate = findCate(entity);
        // A stale or out-of-range position gives a null entity from getEntity, and processing
        // stops here.
        if (entity == null || cate == null) {
            return;
        }
        ChannelCateEntity myCate = getMyCate();
        if (myCate == null) {
            return;
        }
        cate.channelEntities.remove(entity);
        myCate.channelEntities.add(entity);

        // After the append, the channel is the last my-cate row; its flat position equals the new
        // list size when the my-cate comes first, because the title row is 0. Example: the my-cate
        // grows from 2 to 3, so the row moves to position 3.
        notifyItemMoved(position, myCate.channelEntities.size());

        // 如果移动后该分类为空，则整分类删除。
        if (cate.channelEntities.isEmpty()) {
            // The position is read before removal, because getFlatPosition cannot find the
            // category once it is gone.
            int flatPos = getFlatPosition(cate);
            cates.remove(cate);
            notifyItemRemoved(flatPos);
        }
        TLog.d(TAG, "moveOther2My" + cates);

    }

    /**
     * First shown category whose cateId equals the entity's cateId; null for a null entity or when
     * nothing matches.
     */
    public ChannelCateEntity findCate(ChannelEntity entity) {
        if (entity == null) {
            return null;
        }
        for (ChannelCateEntity cate : cates) {
            if (cate.cateId == entity.cateId) { // ID 相等的分区，其内存放了该频道
                return cate;
            }
        }
        return null;
    }

}
