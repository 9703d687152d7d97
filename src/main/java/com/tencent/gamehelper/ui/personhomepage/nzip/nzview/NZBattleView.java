/*
 * Renders one battle row of the home page list. onContentBound fetches the row's
 * HomePagePlayGameInfo from the presenter by position, then fills the hero icon, the win or loss
 * text, the attach tag, the beat rate, the leader and MVP marks, and the game time. fillStatItems
 * parses the item's battleStats JSON array and shows its first three entries in three value slots.
 * Each entry's type chooses either an icon, a "KD" text label or a minutes-and-seconds duration,
 * and the win or loss result picks the colour and icon set.
 */
package com.tencent.gamehelper.ui.personhomepage.nzip.nzview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.ColorRes4;
import bili.ConfigHolder;
import bili.DateUtil;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;

import java.text.SimpleDateFormat;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NZBattleView extends BaseBattleView {
    public NZBattleView(Activity activity, Context context, int type, ViewGroup parent) {
        super(activity, context, type, parent);
    }

    /**
     * Slot pairs are win1 with winLabel1, lose1 with loseLabel1, and penta with killDecValue.
     * Entries after index 2 are parsed but never displayed.
     */
    private void fillStatItems(HomePagePlayGameInfo info, TextView winLabel1, TextView loseLabel1, TextView killDecValue, TextView win1, TextView lose1, TextView penta, boolean isWin) {
        int Win_TextColorId;
        int KD_IconId;
        int Pentakill_IconId;
        int Duration_IconId;
        int Mvp_IconId;
        int MVP_IconId;
        // isWin selects one palette used by every slot: a text colour plus win or loss variants of
        // each icon.
        if (isWin) {
            Win_TextColorId = Color.parseColor("#62aae4");
            KD_IconId = DrawableIds3.kd_icon_win;
            Pentakill_IconId = DrawableIds3.pentakill_icon_win;
            Duration_IconId = DrawableIds3.duration_icon_win;
            Mvp_IconId = DrawableIds3.mvp_icon_win;
            MVP_IconId = DrawableIds3.mvp_alt_icon_win;
        } else {
            Win_TextColorId = Color.parseColor("#f96250");
            KD_IconId = DrawableIds3.kd_icon_lose;
            Pentakill_IconId = DrawableIds3.pentakill_icon_lose;
            Duration_IconId = DrawableIds3.duration_icon_lose;
            Mvp_IconId = DrawableIds3.mvp_icon_lose;
            MVP_IconId = DrawableIds3.mvp_alt_icon_lose;
        }
        String msgInfo = info.battleStats;
        try {
            // A parse error is caught and logged; slots already filled earlier in the loop keep
            // what was set.
            JSONArray msgArray = new JSONArray(msgInfo);
            for (int i = 0; i < msgArray.length(); i++) {
                // These are reset for each entry so one entry's icon, label or rich text cannot
                // carry over to the next slot.
                TextParser textParser2 = null;
                Drawable drawable = null;
                String KD = "";
                boolean richText = false;
                JSONObject obj = msgArray.getJSONObject(i);
                int type = obj.optInt("type");
                String value = obj.optString("value");
                // Type 1 gives a "KD" text label. Types 2, 3, 4 and 7 give icons. Types 5 and 6
                // give the duration icon plus formatted time. Any other type shows the plain value
                // with no decoration.
                switch (type) {
                    case 1:
                        KD = "KD";
                        break;
                    case 2:
                        drawable = this.context.getResources().getDrawable(KD_IconId);
                        break;
                    case 3:
                        drawable = this.context.getResources().getDrawable(Pentakill_IconId);
                        break;
                    case 4:
                        drawable = this.context.getResources().getDrawable(Mvp_IconId);
                        break;
                    case 5:
                        drawable = this.context.getResources().getDrawable(Duration_IconId);
                        // The value is taken as seconds, and unparseable text counts as 0. For
                        // example, 125 becomes minute 2 and seconds 5, shown as "2分5秒"; 120 shows
                        // only "2分"; 45 shows "45秒"; 0 appends nothing.
                        int seconds = (int) MiscUtils.parseLongOrZero(value);
                        int minute = 0;
                        if (seconds >= 60) {
                            minute = seconds / 60;
                            seconds -= minute * 60;
                        }
                        // Digits use the larger dimension and the unit characters use the smaller
                        // one, both in the palette colour.
                        int bigSize = (int) this.context.getResources().getDimension(DimenRes.battle_time_number_size);
                        int smallSize = (int) this.context.getResources().getDimension(DimenRes.battle_time_unit_size);
                        textParser2 = new TextParser();
                        if (minute > 0) {
                            textParser2.append(minute + "", bigSize, Win_TextColorId, 0);
                            textParser2.append("分", smallSize, Win_TextColorId, 0);
                        }
                        if (seconds > 0) {
                            textParser2.append(seconds + "", bigSize, Win_TextColorId, 0);
                            textParser2.append("秒", smallSize, Win_TextColorId, 0);
                        }
                        richText = true;
                        break;
                    case 6:
                        // Same duration handling as type 5.
                        drawable = this.context.getResources().getDrawable(Duration_IconId);
                        int seconds2 = (int) MiscUtils.parseLongOrZero(value);
                        int minute2 = 0;
                        if (seconds2 >= 60) {
                            minute2 = seconds2 / 60;
                            seconds2 -= minute2 * 60;
                        }
                        int bigSize2 = (int) this.context.getResources().getDimension(DimenRes.battle_time_number_size);
                        int smallSize2 = (int) this.context.getResources().getDimension(DimenRes.battle_time_unit_size);
                        textParser2 = new TextParser();
                        if (minute2 > 0) {
                            textParser2.append(minute2 + "", bigSize2, Win_TextColorId, 0);
                            textParser2.append("分", smallSize2, Win_TextColorId, 0);
                        }
                        if (seconds2 > 0) {
                            textParser2.append(seconds2 + "", bigSize2, Win_TextColorId, 0);
                            textParser2.append("秒", smallSize2, Win_TextColorId, 0);
                        }
                        richText = true;
                        break;
                    case 7:
                        drawable = this.context.getResources().getDrawable(MVP_IconId);
                        break;
                }
                // The entry index, not its type, decides which slot the entry fills.
                if (i == 0) {
                    // An empty value hides the slot entirely, whatever its type.
                    if (TextUtils.isEmpty(value)) {
                        win1.setVisibility(8);
                    } else {
                        win1.setVisibility(View.VISIBLE);
                        // Rich text is applied only for duration types; every other type sets the
                        // raw value.
                        if (!richText || textParser2 == null) {
                            win1.setText(value);
                        } else {
                            textParser2.parse(win1);
                        }
                        win1.setTextColor(Win_TextColorId);
                        // setCompoundDrawables draws using the drawable's own bounds, so the
                        // bounds are set to its minimum size first. With an icon present, the
                        // paired label is hidden.
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            win1.setCompoundDrawables(drawable, null, null, null);
                            winLabel1.setVisibility(8);
                        } else if (!TextUtils.isEmpty(KD)) {
                            win1.setCompoundDrawables(null, null, null, null);
                            winLabel1.setVisibility(View.VISIBLE);
                            winLabel1.setText(KD);
                            winLabel1.setTextColor(Win_TextColorId);
                        }
                    }
                } else if (i == 1) {
                    if (TextUtils.isEmpty(value)) {
                        lose1.setVisibility(8);
                    } else {
                        lose1.setVisibility(View.VISIBLE);
                        if (!richText || textParser2 == null) {
                            lose1.setText(value);
                        } else {
                            textParser2.parse(lose1);
                        }
                        lose1.setTextColor(Win_TextColorId);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            lose1.setCompoundDrawables(drawable, null, null, null);
                            loseLabel1.setVisibility(8);
                        } else if (!TextUtils.isEmpty(KD)) {
                            lose1.setCompoundDrawables(null, null, null, null);
                            loseLabel1.setVisibility(View.VISIBLE);
                            loseLabel1.setText(KD);
                            loseLabel1.setTextColor(Win_TextColorId);
                        }
                    }
                } else if (i == 2) {
                    if (TextUtils.isEmpty(value)) {
                        penta.setVisibility(8);
                    } else {
                        penta.setVisibility(View.VISIBLE);
                        if (!richText || textParser2 == null) {
                            penta.setText(value);
                        } else {
                            textParser2.parse(penta);
                        }
                        penta.setTextColor(Win_TextColorId);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            penta.setCompoundDrawables(drawable, null, null, null);
                            // killDecValue serves as the text label for the third slot.
                            killDecValue.setVisibility(8);
                        } else if (!TextUtils.isEmpty(KD)) {
                            penta.setCompoundDrawables(null, null, null, null);
                            killDecValue.setVisibility(View.VISIBLE);
                            killDecValue.setText(KD);
                            killDecValue.setTextColor(Win_TextColorId);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.nz_battle_item;
    }

    @Override
    public void onContentBound(int position, View contentView) {
        ImageView heroIcon = (ImageView) ViewFinder.find(contentView, ViewIds3.hero_icon);
        TextView attachtag = (TextView) ViewFinder.find(contentView, ViewIds3.attach_tag);
        TextView win = (TextView) ViewFinder.find(contentView, ViewIds3.win_text);
        TextView beatRate = (TextView) ViewFinder.find(contentView, ViewIds3.beat_rate);
        TextView win1 = (TextView) ViewFinder.find(contentView, ViewIds3.win_value);
        TextView winLabel1 = (TextView) ViewFinder.find(contentView, ViewIds3.win_label);
        TextView lose1 = (TextView) ViewFinder.find(contentView, ViewIds3.lose_value);
        TextView loseLabel1 = (TextView) ViewFinder.find(contentView, ViewIds3.lose_label);
        TextView penta = (TextView) ViewFinder.find(contentView, ViewIds3.penta_value);
        TextView killDecValue = (TextView) ViewFinder.find(contentView, ViewIds3.penta_label);
        ImageView mvp = (ImageView) ViewFinder.find(contentView, ViewIds3.mvp_icon);
        ImageView leader = (ImageView) ViewFinder.find(contentView, ViewIds3.leader_icon);
        TextView rivalTime = (TextView) ViewFinder.find(contentView, ViewIds3.rival_time);
        // The presenter's item for this position is cast to HomePagePlayGameInfo.
        HomePagePlayGameInfo playGame = (HomePagePlayGameInfo) this.presenter.getBattleItem(position);
        ImageViewLoader.loadWithOptions(playGame.heroIconUrl, heroIcon, ConfigHolder.defaultImageOptions);
        // Only result 1 counts as a win; any other value is shown as a loss.
        if (playGame.result == 1) {
            win.setText("胜利");
            win.setTextColor(ContextCompat.getColor(GameToolsManager.getInstance().getContext(), ColorRes4.battle_win));
            fillStatItems(playGame, winLabel1, loseLabel1, killDecValue, win1, lose1, penta, true);
        } else {
            win.setText("失败");
            win.setTextColor(ContextCompat.getColor(GameToolsManager.getInstance().getContext(), ColorRes4.battle_lose));
            fillStatItems(playGame, winLabel1, loseLabel1, killDecValue, win1, lose1, penta, false);
        }
        attachtag.setText(playGame.attachTag);
        // The tag is always made visible, even when its text is empty.
        attachtag.setVisibility(0);
        attachtag.setBackgroundResource(DrawableIds3.attach_tag_bg);

        beatRate.setText(playGame.beatRate);
        if (playGame.isLeader) {
            leader.setVisibility(View.VISIBLE);
        } else {
            leader.setVisibility(8);
        }

        // gameTime is a string of seconds and is multiplied by 1000 to get milliseconds, e.g.
        // "1700000000" becomes 1700000000000. An unparseable value becomes 0.
        rivalTime.setText(DateUtil.formatDate(MiscUtils.parseLongOrZero(playGame.gameTime) * 1000L, new SimpleDateFormat("MM-dd HH:mm")));
        // Any non-empty mvpFlag shows the MVP icon.
        if (TextUtils.isEmpty(playGame.mvpFlag)) {
            mvp.setVisibility(8);
        } else {
            mvp.setVisibility(0);
        }
    }
}
