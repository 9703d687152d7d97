/*
 * Shows a player's pictures on a card as a grid of square cells, two per row. bindViews finds the
 * grid, creates the adapter, and sets itemSize, spacing and headerHeight. bindData uses all of
 * these, so bindViews has to run first. bindData pads the picture list to four entries: add
 * buttons when the viewer owns the card, empty slots otherwise. It then computes the card height,
 * reports it once through heightListener, sizes the grid and hands the list to the adapter. The
 * adapter draws placeholders and pictures as two view types; add buttons open a camera or album
 * menu, and pictures open a full-screen preview.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.BattleCardListener;
import bili.MsgCenterBridge;
import bili.NumberUtil;
import bili.PictureItem;
import bili.PlatformAccountInfo;
import bili.BattleCardState;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PictureView extends BasePictureView {

    /**
     * LinkedHashMap iterates in insertion order, so key 1 comes before key 2; onItemClick treats 1
     * as the camera choice and 2 as the album picker.
     */
    static final LinkedHashMap<Integer, CharSequence> photoOptions = new LinkedHashMap<>();

    static {
        photoOptions.put(1, "拍照");
        photoOptions.put(2, "从手机相册选取");
    }

    /**
     * Set in bindViews to the whole view's measured height minus the measured height of the
     * ViewIds3.ee child; computeHeight adds it to the header part of the card.
     */
    private float headerHeight;
    /**
     * Side of one square cell in pixels. bindViews sets it, computeHeight may shrink it to fit the
     * screen, and the grid and every cell are sized from it.
     */
    private float itemSize;
    private GridView gridView;
    private PictureAdapter adapter;
    private MsgCenterBridge heightListener;
    /**
     * Constructor width, added into the header term of computeHeight.
     */
    private float cardWidth;
    private final int columnCount = 2;
    private BattleCardListener currentCard;
    /**
     * Makes the height post happen only once per instance, even if bindData runs again.
     */
    private boolean heightReported;
    /**
     * Gap between cells from DimenRes.M, counted once between the two rows and once between the
     * two columns.
     */
    private float spacing;

    /**
     * Only stores the listener and width; views and sizes come later from bindViews.
     */
    public PictureView(@NonNull Activity activity, MsgCenterBridge listener, int width) {
        super(activity);
        heightListener = listener;
        cardWidth = width;
        heightReported = false;
    }

    /**
     * Card height is padding twice, plus cardWidth and headerHeight, plus two rows of cells and
     * one gap. Example: padding 20, cardWidth 600, headerHeight 100, itemSize 300, spacing 10
     * gives 740 + 610 = 1350. If that exceeds the screen height minus 100dp, the result is clamped
     * to that limit and itemSize is reduced so two rows still fit. This changes the itemSize
     * field, which bindData reads afterwards.
     */
    private float computeHeight(List<PictureItem> data) {

        float originHeight = 0; // 原始高度
        float headerWithPadding = 0; // 包括顶部和底部padding的头部高度
        float itemHeight = 0; // 所有item及间距的高度
        // Fixed at two rows because bindData pads the list to four items in two columns.
        int row = 2;
        float result;

        float padding = getContext().getResources().getDimensionPixelSize(DimenRes.J);

        headerWithPadding = padding + cardWidth + padding + headerHeight;

        itemHeight = row * itemSize + (row - 1) * spacing;

        originHeight = headerWithPadding + itemHeight;

        // With a 1280px screen and 100dp equal to 300px, the limit is 980.
        int maxCardBottom = DeviceInfoHelper.getScreenHeight(getContext()) - DensityUtil.dpToPx(getContext(), 100.0f);

        if (originHeight <= maxCardBottom) {
            result = originHeight;
        } else {
            // Continuing the example with a 980 limit: 980 - 740 = 240, minus the 10px gap is 230,
            // so each cell becomes 115px.
            float maxItemsHeight = maxCardBottom - headerWithPadding;
            maxItemsHeight -= (row - 1) * spacing;
            itemSize = maxItemsHeight / row;
            result = maxCardBottom;
        }

        return result;
    }

    /**
     * Null until bindData has stored a card.
     */
    private BattleCardState getCardInfo() {
        if (currentCard == null) {
            return null;
        }
        return currentCard.getSession();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.g5;
    }

    @Override
    public void bindData(View view, BattleCardListener card) {
        if (card == null) {
            return;
        }
        // Stored before the session checks, so adapter clicks can read the session through
        // getCardInfo even when this method returns early below.
        currentCard = card;
        BattleCardState cardInfo = card.getSession();
        if (cardInfo == null || cardInfo.playerItem == null) {
            return;
        }
        // Private cards get a different background on the ViewIds3.Cf view.
        if (!cardInfo.isPublic) {
            view.findViewById(ViewIds3.Cf).setBackgroundResource(DrawableIds3.a2);
        }
        PlayerItem playerItem = cardInfo.playerItem;
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The viewer counts as a visitor when no account is signed in or the account's parsed user
        // id differs from the card's player.
        if (account == null || playerItem.userId != NumberUtil.parseLongOrZero(account.userId)) {
            // Padding adds to the player's own picList, so a second bindData finds four items and
            // adds nothing. Example: one picture gets three empty slots.
            if (playerItem.picList.size() < 4) {
                int emptyCount = 4 - playerItem.picList.size();
                for (int i = 0; i < emptyCount; i++) {
                    PictureItem picItem = new PictureItem();
                    picItem.isEmptySlot = true;
                    playerItem.picList.add(picItem);
                }
            }
        } else if (playerItem.picList.size() < 4) {
            boolean needFill = false;
            if (playerItem.picList.size() > 0) {
                PictureItem item = playerItem.picList.get(playerItem.picList.size() - 1);
                if (!item.isAddButton) {
                    needFill = true;
                }
            } else {
                needFill = true;
            }
            if (needFill) {
                int i = 4 - playerItem.picList.size();
                for (int j = 0; j < i; j++) {
                    PictureItem picItem = new PictureItem();
                    picItem.isAddButton = true;
                    playerItem.picList.add(picItem);
                }
            }
        }

        // Must run before the grid is sized below, because it may shrink itemSize.
        float height = computeHeight(playerItem.picList);

        // Later binds never post again, even if the computed height changes.
        if (heightListener != null && !heightReported) {
            heightReported = true;
            heightListener.post(MsgId.REGION_CARD_HEIGHT, height);
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The grid is two cells plus one gap on each side; itemSize 115 and spacing 10 give 240px.
        params.height = (int)(itemSize * 2 + spacing);
        params.width = (int)(itemSize * 2 + spacing);
        gridView.setLayoutParams(params);
        adapter.setData(playerItem.picList);
    }

    /**
     * view.measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural height with no
     * parent limit.
     */
    @Override
    public void bindViews(View view) {
        gridView = view.findViewById(ViewIds3.de);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        View header = findViewById(ViewIds3.ee);
        header.measure(0, 0);
        int headerHeight2 = header.getMeasuredHeight();
        // Sets the field from the two measurements; the local headerHeight declared just below
        // shadows the field from then on, so the field keeps this value.
        headerHeight = height - headerHeight2;

        float headerHeight = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.L);
        float paddingHeight = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.K);
        spacing = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.M);
        // Cast to int before dividing by 2, so the division truncates. Example: 1000 - 2*50 - 20 -
        // 10 = 870 gives 435.
        itemSize = (int)(DeviceInfoHelper.getNavigationBarHeight(activity) - headerHeight * 2 - paddingHeight - spacing) / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Keeps its own copy of the items, so later changes to the player's list show only after
     * another setData.
     */
    private class PictureAdapter extends BaseAdapter {

        private int viewTypeCount = 2;
        private List<PictureItem> items = new ArrayList<>();

        /**
         * Null or empty input is ignored and the previous items stay shown.
         */
        public void setData(List<PictureItem> list) {
            if (list != null && list.size() > 0) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            PictureItem item = (PictureItem) getItem(position);
            if (item.isAddButton || item.isEmptySlot) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final PictureItem item = (PictureItem) getItem(position);
            int type = getItemViewType(position);
            // Only a null convertView is inflated; a recycled one already matches the type.
            if (view == null) {
                if (type == 1) {
                    view = LayoutInflater.from(activity).inflate(LayoutIds.i5, viewGroup, false);
                } else {
                    view = LayoutInflater.from(activity).inflate(LayoutIds.j5, viewGroup, false);
                }
            }
            if (type == 1) {
                // Placeholder cells are sized to itemSize, so they line up with the picture cells.
                ImageView btn = ViewFinder.findView(view, ViewIds3.ce);
                ViewGroup.LayoutParams params = btn.getLayoutParams();
                if (params != null) {
                    params.width = (int) itemSize;
                    params.height = (int) itemSize;
                    btn.setLayoutParams(params);
                }

                if (item.isAddButton) {
                    btn.setBackgroundResource(DrawableIds3.n);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu shows the two photoOptions entries.
                            BottomDialog.showMenu(activity, photoOptions, new BottomDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    // Camera only works from a BaseActivity host. The host records
                                    // the source with setFrom(1) or setStatus(1) before permission
                                    // is requested, and onGranted calls the matching host method.
                                    if (index == 1) {
                                        if (activity instanceof BaseActivity) {
                                            final BaseActivity baseActivity = ((BaseActivity) activity);
                                            if (activity instanceof RegionMapActivity) {
                                                ((RegionMapActivity) activity).setFrom(1);
                                            } else if (activity instanceof BattleCardActivity) {
                                                ((BattleCardActivity) activity).setStatus(1);
                                            }
                                            GameHelperPermissionHelper.requestCameraPermission(baseActivity, new GameHelperPermissionHelper.PermissionCallback() {
                                                @Override
                                                public void onResult(boolean granted) {
                                            
                                                }

                                                @Override
                                                public void onGranted() {
                                                    if (baseActivity instanceof RegionMapActivity) {
                                                        ((RegionMapActivity) baseActivity).checkCameraPermission();
                                                    }
                                                    if (baseActivity instanceof BattleCardActivity) {
                                                        ((BattleCardActivity) baseActivity).checkEnabled();
                                                    }
                                                }
                                            });
                                        }
                                    } else if (index == 2) {
                                        // Album picker; the result comes back to the host
                                        // activity's onActivityResult under request code 1.
                                        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                                        intent.putExtra("EXTRA_SELECT_MODE", 0);
                                        intent.putExtra("EXTRA_SHOW_CAMERA", false);
                                        intent.putExtra("EXTRA_SHOW_PREVIEW", false);
                                        intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
                                        activity.startActivityForResult(intent, 1);
                                    }
                                }
                            }
                            );
                        }
                    });
                } else if (item.isEmptySlot) {
                    // Empty slots only show a frame drawable and do not respond to taps.
                    btn.setBackgroundResource(DrawableIds3.o);
                    btn.setClickable(false);
                }
            } else {
                // Picture cell: the image plus two text views, only one of which is shown for
                // non-owners.
                ImageView img = ViewFinder.findView(view, ViewIds3.be);
                TextView label = ViewFinder.findView(view, ViewIds3.Ko);
                TextView status = ViewFinder.findView(view, ViewIds3.oc);
                ViewGroup.LayoutParams params = img.getLayoutParams();
                if (params != null) {
                    params.width = (int) itemSize;
                    params.height = (int) itemSize;
                    img.setLayoutParams(params);
                }

                // Ownership here compares the session's currentUserId with the player, which is a
                // different source from the account check in bindData.
                final boolean owner;
                BattleCardState cardInfo = getCardInfo();
                if (cardInfo == null || cardInfo.playerItem == null || cardInfo.currentUserId != cardInfo.playerItem.userId) {
                    owner = false;
                } else {
                    owner = true;
                }
                // The item is tagged on the view so the click handler reads the item currently
                // bound to this possibly recycled view.
                img.setTag(ViewIds3.s9, item);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag(ViewIds3.s9);
                        if (tag != null && tag instanceof PictureItem) {
                            ArrayList<ImgUri> imgUrls = new ArrayList<ImgUri>();
                            int index = 0;
                            // Placeholders sit after the pictures, so position j also indexes
                            // imgUrls as long as every earlier picture has an address. If several
                            // items share an address, the last match wins.
                            for (int j = 0; j < items.size(); j++) {
                                PictureItem picItem = items.get(j);
                                if (TextUtils.equals(picItem.url, item.url)) {
                                    index = j;
                                }
                                if (!TextUtils.isEmpty(picItem.url)) {
                                    ImgUri uri = new ImgUri(String.valueOf(j), picItem.url);
                                    uri.markPicIndex = picItem.markPicIndex;
                                    imgUrls.add(uri);
                                }
                            }
                            // Owners get the preview without sharing; other viewers get the full
                            // preview. Both receive the same list and start index.
                            if (owner) {
                                HeadPagerActivity.startImagePreviewNoShare(activity, index, true, false, imgUrls);
                            } else {
                                HeadPagerActivity.startImagePreviewFull(activity, index, true, true, imgUrls);
                            }
                        }
                    }
                });

                // Status 0 shows the label, and any other value shows the status text instead.
                if (item.status == 0) {
                    label.setVisibility(View.VISIBLE);
                    status.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.GONE);
                    status.setVisibility(View.VISIBLE);
                }

                // Owners never see either marker.
                if (owner) {
                    label.setVisibility(View.GONE);
                    status.setVisibility(View.GONE);
                }

                // The cell loads item.path, while the preview above uses item.url.
                ImageViewLoader.loadInto(item.path, img);
            }
            return view;
        }
    }


}
