/*
 * Renders up to two badges parsed from a header item's JSON extra info: a game rank icon and a
 * ranking medal title. bindExtInfo hides both text views, parses the JSON and builds a
 * RankBadgeInfo for each section present. bindRankView then sets the text, a text color taken from
 * the badge or a sub-game fallback, a tinted icon for the medal, and a background image loaded
 * asynchronously. Only the medal gets a click handler, which calls the optional extra listener and
 * then opens the badge's link.
 */
package com.tencent.gamehelper.view.commonheader.cf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ConfigConstants;
import bili.IdRes3;
import bili.LayoutIds4;
import bili.WebViewLauncher;

import bili.NumberParser;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleGameIconView extends LinearLayout {
    /**
     * Holds one badge's title, background image URL, hex text color without the leading hash, and
     * link URL, all copied from JSON strings.
     */
    private static class RankBadgeInfo {
        public String title;
        public String backgroundUrl;
        public String wordColor;
        public String linkUrl;

        public RankBadgeInfo(String title, String backgroundUrl, String wordColor, String linkUrl) {
            this.title = title;
            this.backgroundUrl = backgroundUrl;
            this.wordColor = wordColor;
            this.linkUrl = linkUrl;
        }
    }
    private TextView iconView;
    private TextView medalView;

    /**
     * Optional listener invoked before the medal's own link handling on every medal click; null
     * means none.
     */
    private OnClickListener extraClickListener;

    public RoleGameIconView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Supplies the fallback text color when a badge gives no usable color, chosen by the current
     * sub-game id, with a default for all other ids.
     */
    private static int getSubGameTextColor() {
        int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        switch (subGameId) {
            case 10038:
                return 0xff666a70;

            case 20003:
                return 0xff7f96aa;

            default:
                return 0xffbc9f76;
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds4.ROLE_GAME_ICON, this, true);
        medalView = (TextView) findViewById(IdRes3.MEDAL_VIEW);
        iconView = (TextView) findViewById(IdRes3.ICON_VIEW);
    }

    private void applyRankInfo(final RankBadgeInfo info, String type, @NonNull final TextView view) {
        bindRankView(info, type, view, false);
    }

    /**
     * showEmpty only matters for the medal type: with an empty title it turns on a placeholder
     * prompt, and only when a link exists to open.
     */
    private void bindRankView(final RankBadgeInfo info, String type, @NonNull final TextView view, boolean showEmpty) {
        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.title)) {
            view.setVisibility(VISIBLE);

            // An empty or malformed color makes parseColor throw, leaving 0. A parsed value of 0
            // is also treated as missing, so either case falls back to getSubGameTextColor.
            int color = 0;
            try {
                color = Color.parseColor("#" + info.wordColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (color == 0) {
                color = getSubGameTextColor();
            }

            view.setTextColor(color);

            int defaultResId;
            if ("rankingMedal".equals(type)) {
                defaultResId = ConfigConstants.RANK_MEDAL_BG;
                Drawable drawable = null;
                try {
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other users of the same icon resource.
                    drawable = view.getResources().getDrawable(ConfigConstants.MEDAL_ICON).mutate();

                    // Example: wordColor "FF8800" parses to 0xFFFF8800, giving r=255, g=136, b=0.
                    // The matrix below ignores the source RGB and outputs these constants while
                    // keeping the source alpha, so the icon becomes a solid shape in the text
                    // color.
                    int r = (color & 0x00FF0000) >> 16;
                    int g = (color & 0x0000FF00) >> 8;
                    int b = color & 0x000000FF;

                    drawable.setColorFilter(new ColorMatrixColorFilter(new float[]{
                            0, 0, 0, 0, r, // 红色
                            0, 0, 0, 0, g, // 绿色
                            0, 0, 0, 0, b, // 蓝色
                            0, 0, 0, 1, 0  // 透明度
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                defaultResId = ConfigConstants.DEFAULT_BG;
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            view.setText(info.title);

            // Copied to a final local so the anonymous loader callback can use it; it is the
            // background shown when the image fails to load.
            final int finalDefault = defaultResId;
            WGImageLoader.fetchBitmap(view.getContext(), info.backgroundUrl, new WGImageLoader.LoadListener() {
                @Override
                public void onError(int code, String msg) {
                    view.setBackgroundResource(finalDefault);
                }

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    view.setBackground(new BitmapDrawable(view.getContext().getResources(), bitmap));
                }
            });
        } else if ("rankingMedal".equals(type) && showEmpty && !TextUtils.isEmpty(info.linkUrl)) {
            view.setVisibility(VISIBLE);
            view.setBackgroundResource(ConfigConstants.RANK_MEDAL_BG);
            Drawable drawable = view.getResources().getDrawable(ConfigConstants.MEDAL_ICON);
            drawable.setColorFilter(null);
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            view.setTextColor(0xffcccccc);
            view.setText("尚未选择称号");
        }

        // The click handler is attached on every medal binding, even when the view stayed hidden,
        // and it reads the linkUrl captured at bind time.
        if ("rankingMedal".equals(type)) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraClickListener != null) {
                        extraClickListener.onClick(v);
                    }

                    if (TextUtils.isEmpty(info.linkUrl)) {
                        return;
                    }
                    Context context = v.getContext();
                    Uri uri = Uri.parse(info.linkUrl);
                    if (uri == null) {
                        return;
                    }

                    // When the link's friendUserId equals the signed-in user's id, the page opens
                    // in the web view activity with _isShare=2 appended and the user and sub-game
                    // ids as extras. Otherwise the link goes unchanged to openUrlWithBundle.
                    long uid = NumberParser.toLong(uri.getQueryParameter("friendUserId"));
                    long myId = AccountMgr.getInstance().getMyselfUserId();
                    if (uid == myId) {
                        Log.d("WEB_TEST", "主态:" + info.linkUrl);
                        Uri.Builder builder = uri.buildUpon();
                        Intent intent = new Intent(context, WebViewLauncher.getWebViewClass(context));
                        builder.appendQueryParameter("_isShare", "2");
                        intent.putExtra("title_switch_user_id", uid);
                        intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", builder.toString());
                        intent.putExtra("sub_game_ID", AccountMgr.getInstance().getCurrentSubGameId());
                        context.startActivity(intent);
                    } else {
                        Log.d("WEB_TEST", "客态:" + info.linkUrl);
                        WebViewLauncher.openUrlWithBundle(context, info.linkUrl, null);
                    }
                }
            });
        }
    }

    public void setExtraClickListener(OnClickListener listener) {
        this.extraClickListener = listener;
    }

    /**
     * Shortcut that shows the game icon badge and no empty-medal placeholder.
     */
    public void bind(CommonHeaderItem item) {
        bindExtInfo(item, true, false);
    }

    public void bindExtInfo(CommonHeaderItem item, boolean showIcon, boolean showEmptyMedal) {
        // Both badges are hidden first, so a rebind with missing info or bad JSON shows none from
        // an earlier item.
        iconView.setVisibility(GONE);
        medalView.setVisibility(GONE);
        if (item == null || TextUtils.isEmpty(item.userExtInfo)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(item.userExtInfo);
            JSONObject iconInfo = json.optJSONObject("cfipGameIconList");
            JSONObject medalInfo = json.optJSONObject("rankingMedal");

            if (iconInfo != null) {
                // optString returns an empty string for a missing key, so an absent rankName
                // yields an empty title and the badge stays hidden.
                RankBadgeInfo info = new RankBadgeInfo(iconInfo.optString("rankName"), iconInfo.optString("rankBackGround")
                        , iconInfo.optString("rankWordColor"), iconInfo.optString("rankingUrl"));
                if (showIcon) {
                    applyRankInfo(info, "cfipGameIconList", iconView);
                }
            }

            // The medal is bound regardless of showIcon.
            if (medalInfo != null) {
                RankBadgeInfo info = new RankBadgeInfo(medalInfo.optString("rankingTitle"), medalInfo.optString("rankBackGround")
                        , medalInfo.optString("rankWordColor"), medalInfo.optString("rankMedalPageUrl"));
                bindRankView(info, "rankingMedal", medalView, showEmptyMedal);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public RoleGameIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoleGameIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
