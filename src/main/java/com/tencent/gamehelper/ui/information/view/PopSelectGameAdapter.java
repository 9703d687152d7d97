/*
 * RecyclerView adapter that lists game choices by title and reports the tapped entry to a
 * listener. Every row uses the same layout and holder type.
 */
package com.tencent.gamehelper.ui.information.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import java.util.List;

public class PopSelectGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the item whose row was tapped.
     */
    public interface OnGameSelectListener {
        void onGameSelected(GameSelectPopup.PopSelectItem item);
    }

    /**
     * Stored by reference and never copied, so changes made by the caller show up after a notify
     * call. A null list makes getItemCount throw.
     */
    private List<GameSelectPopup.PopSelectItem> items;
    private OnGameSelectListener listener;

    public PopSelectGameAdapter(List<GameSelectPopup.PopSelectItem> items, OnGameSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GameSelectPopup.PopSelectItem item = items.get(position);

        // The listener is set again on every bind and captures this position's item, so a recycled
        // holder reports its current entry rather than an old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onGameSelected(item);
                }
            }
        });

        // onCreateViewHolder creates only GameViewHolder, so this check passes for every holder
        // this adapter produces.
        if (holder instanceof GameViewHolder) {
            ((GameViewHolder) holder).nameView.setText(item.getTitle());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(ResourceIds5.pop_select_game_item, parent, false);
        return new GameViewHolder(root);
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public GameViewHolder(View itemView) {
            super(itemView);

            // The name view is looked up once per holder instead of on every bind.
            nameView = itemView.findViewById(IdRes.game_name);
        }
    }
}
