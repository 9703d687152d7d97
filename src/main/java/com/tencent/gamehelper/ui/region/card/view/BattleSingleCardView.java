/*
 * A single player's battle card that shows its content in a list driven by CardAdapter. During the
 * base constructor, bindViews fills the list with three fixed rows and initPresenter requests this
 * player's data; the result arrives through onResult and onDataChanged. The card then registers
 * for five message ids and keeps those registrations only while it is attached. REGION_CARD_STATUS
 * toggles touch blocking, and on the current user's own card, picture changes trigger a reload or
 * image processing.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import bili.CardAdapter;
import bili.GameToolsManager;
import bili.IntBox;
import bili.LayoutIds;
import bili.MsgCenterBridge;
import bili.MsgEventListener;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.CustomScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个玩家的对战数据卡片，以列表展示卡片内容
 */
public class BattleSingleCardView extends BaseBattleSingleCardView implements MsgEventListener {
    private CustomScrollListView listView; // 卡片内容列表
    private CardAdapter listAdapter;

    /**
     * messageCenter must be non-null; it was already handed to the presenter and the list adapter
     * during the base constructor.
     */
    public BattleSingleCardView(@NonNull Context context, @NonNull MsgCenterBridge messageCenter, PlayerItem player) {
        super(context, messageCenter, player);
        messageCenter.register(MsgId.REGION_CARD_STATUS, this);
        messageCenter.register(MsgId.REGION_CAMERA_PIC_URL_GOT, this);
        messageCenter.register(MsgId.REGION_MARK_PIC_DEL, this);
        messageCenter.register(MsgId.REGION_MARK_PIC_ADD, this);
        messageCenter.register(MsgId.REGION_LOCAL_PIC_PATH, this);
    }

    /**
     * A card taken back from the pager's cache registers again; on its first attach these calls
     * find it registered already and change nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        messageCenter.register(MsgId.REGION_CARD_STATUS, this);
        messageCenter.register(MsgId.REGION_CAMERA_PIC_URL_GOT, this);
        messageCenter.register(MsgId.REGION_MARK_PIC_DEL, this);
        messageCenter.register(MsgId.REGION_MARK_PIC_ADD, this);
        messageCenter.register(MsgId.REGION_LOCAL_PIC_PATH, this);
    }

    /**
     * A card taken out of the pager, cached or discarded, stops handling messages until it is
     * attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageCenter.unregister(MsgId.REGION_CARD_STATUS, this);
        messageCenter.unregister(MsgId.REGION_CAMERA_PIC_URL_GOT, this);
        messageCenter.unregister(MsgId.REGION_MARK_PIC_DEL, this);
        messageCenter.unregister(MsgId.REGION_MARK_PIC_ADD, this);
        messageCenter.unregister(MsgId.REGION_LOCAL_PIC_PATH, this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.battle_single_card_view;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // This runs inside the base constructor, before this class's constructor body, so the
        // first data request goes out before any message registration.
        cardPresenter.sendRequestById(cardState.playerItem.userId, cardState.gameId);
    }


    @Override
    public void bindViews(View view) {
        listView = (CustomScrollListView) view.findViewById(ViewIds3.battle_list_view);
        // The context must be an Activity here, and onDataChanged later casts it to BaseActivity.
        listAdapter = new CardAdapter((Activity) context, messageCenter);
        listAdapter.setItemListener(this);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Three fixed rows holding 0, 1 and 2; onDataChanged only notifies the adapter and never
        // replaces this list.
        List<IntBox> items = new ArrayList<>();
        items.add(new IntBox(0));
        items.add(new IntBox(1));
        items.add(new IntBox(2));

        listAdapter.setItems(items);
    }

    @Override
    protected void onDataChanged() {
        ((BaseActivity)context).hideProgress();
        if (listView != null && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(MsgId id, final Object object) {
        switch (id) {
            case REGION_CARD_STATUS: {
                // The update is posted to the main handler before the list is touched, and a
                // payload that is not a Boolean is ignored.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (object instanceof Boolean) {
                            listView.setBlockTouchMove((Boolean) object);
                        }
                    }
                });
                break;
            }
            case REGION_CAMERA_PIC_URL_GOT: {
                // Only the current user's own card reloads; added and removed marked pictures
                // trigger the same request.
                if (cardState.playerItem.userId == cardState.currentUserId) {
                    cardPresenter.sendRequestById(cardState.playerItem.userId, cardState.gameId);
                }
                break;
            }
            case REGION_MARK_PIC_DEL: {
                if (cardState.playerItem.userId == cardState.currentUserId) {
                    cardPresenter.sendRequestById(cardState.playerItem.userId, cardState.gameId);
                }
                break;
            }
            case REGION_MARK_PIC_ADD: {
                if (cardState.playerItem.userId == cardState.currentUserId) {
                    cardPresenter.sendRequestById(cardState.playerItem.userId, cardState.gameId);
                }
                break;
            }
            case REGION_LOCAL_PIC_PATH: {
                if (cardState.playerItem.userId == cardState.currentUserId) {
                    // A String payload is a file path; the presenter gets this context first, then
                    // receives the path together with that file's Uri as the destination.
                    if (object != null && object instanceof String) {
                        String path = (String)object;
                        Uri destinationUri = Uri.fromFile(new File(path));
                        cardPresenter.setContext(context);
                        cardPresenter.processPickedImage(path, destinationUri);
                    }
                }
                break;
            }
        }
    }
}
