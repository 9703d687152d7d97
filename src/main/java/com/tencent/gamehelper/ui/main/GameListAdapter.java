/*
 * Fills a list with one row per game item, showing its logo, name and a check mark on the row
 * whose game id equals currentGameId. That id is resolved at construction from the account's
 * current game and can be reset through setCurrentGame, and getView compares each row against it.
 * Logos load asynchronously, and each ImageView is tagged with the URL it asked for so that a late
 * result for a recycled row is dropped. Row taps are passed on by position to the listener given
 * to setListener.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DrawableIds3;
import bili.BitmapLoadListener;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.StyleableAttrs;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter {

    private static final String TAG = "jdoe|" + GameListAdapter.class.getSimpleName();

    private Context context;
    private List<GameItem> items;
    /**
     * Stays -1 until setCurrentGame resolves an id, and keeps its previous value when every lookup
     * there fails.
     */
    private int currentGameId = -1;
    private ImageLoadOptions imageOptions;
    private OnItemClickListener listener;

    public GameListAdapter(Context context, List<GameItem> items) {
        // Built before the context check, so the options exist even when the constructor returns
        // early.
        imageOptions = new ImageLoadOptions().placeholder(DrawableIds3.defaultGameLogo);
        if (context == null) {
            TLog.e(TAG, "context is null");
            return;
        }

        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so getCount returns 0 instead of dereferencing null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The account's current game may be null here; setCurrentGame then falls back to its other
        // sources.
        setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tries in order the given item, the account's current game, then GameManager's current id; if
     * the last throws, the error is logged and currentGameId is left unchanged. Rows already drawn
     * keep their check mark until the list is redrawn.
     */
    public void setCurrentGame(GameItem gameInfo) {
        if (gameInfo != null) {
            currentGameId = gameInfo.f_gameId;
        } else if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            currentGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        } else {
            try {
                currentGameId = GameManager.getCurrentGameId();
            } catch (Exception e) {
                TLog.e(TAG, " setCurrentGameId --- >" + e);
            }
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
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.gameListItem, parent, false);
        }

        GameItem item = items.get(position);
        if (item != null) {
            final ImageView imageView = convertView.findViewById(ViewIds3.gameLogo);
            // The view is tagged with this item's URL before loading; the callback compares the
            // tag so a bitmap requested for an earlier item bound to the same recycled view is
            // ignored.
            ImageLoader.setViewTag(imageView, item.f_gameLogo);

            ImageViewLoader.loadBitmapWithListener(context, item.f_gameLogo, imageOptions,
                    new BitmapLoadListener(imageView) {
                        @Override
                        public void onLoadingComplete(String imageUrl, View view, Bitmap loadedBitmap) {
                            String url = ImageLoader.getViewTag(view);
                            if (loadedBitmap != null && url != null) {
                                // Example: a row bound to URL A is recycled for URL B before A
                                // arrives; the tag now holds B, so A's bitmap is skipped.
                                if (TextUtils.equals(imageUrl, url)) {
                                    int bitmapWidth = loadedBitmap.getWidth();
                                    int bitmapHeight = loadedBitmap.getHeight();
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    if (layoutParams != null && bitmapWidth > 0 && bitmapHeight > 0) {
                                        // 根据图片的宽高自动调整图片的显示高度
                                        int viewWidth = layoutParams.width;
                                        // Keeps the bitmap's aspect ratio at the layout width,
                                        // truncating by integer division: width 200 and a 300x150
                                        // bitmap give 200*150/300 = 100.
                                        int viewHeight = viewWidth * bitmapHeight / bitmapWidth;
                                        layoutParams.height = viewHeight;
                                        imageView.setLayoutParams(layoutParams);
                                    }
                                    imageView.setImageBitmap(loadedBitmap);
                                }
                            }
                        }
                    });

            TextView tvName = convertView.findViewById(ViewIds3.gameName);
            tvName.setText("" + item.f_gameName);
            TextView extraInfoView = convertView.findViewById(ViewIds3.gameExtraInfo);
            extraInfoView.setVisibility(View.GONE);

            ImageView selectView = convertView.findViewById(ViewIds3.gameSelected);
            // For the current game the icon view is registered with the skin manager, so a theme
            // can swap its source through the selectedIconSrc attribute.
            selectView.setImageResource(DrawableIds3.gameSelectedIcon);
            if (currentGameId == item.f_gameId) {
                selectView.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().addSkinView(selectView, new int[]{StyleableAttrs.selectedIconSrc}, SkinSupportType.Src);
            } else {
                selectView.setVisibility(View.INVISIBLE);
            }

            // Only the account-manage screen gets its own text colour and row background; other
            // hosts keep the layout's defaults.
            if (context instanceof AccountManageActivity2) {
                tvName.setTextColor(context.getResources().getColor(ColorRes4.accountManageTextColor));
                convertView.setBackgroundResource(ColorRes4.accountManageItemBackground);
            }
        } else {
            TLog.e(TAG, "item is null");
        }

        // Rebound on every call so the captured position matches the row now shown in this view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
