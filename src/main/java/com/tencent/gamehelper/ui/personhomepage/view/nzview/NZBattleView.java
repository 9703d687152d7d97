/*
 * Binds one row of the battle history list: hero icon, win or loss label, up to three stat slots,
 * rank tag, beat rate, leader icon, game date and level icon. onContentBound takes the
 * HomePagePlayGameInfo at the row index from the fragment and picks win or loss from its result.
 * It passes that choice to bindStats, which chooses a color and icon set and parses the stats JSON
 * into the slots. Each stat slot is a value view with an optional name view beside it; an icon on
 * the value view replaces the name. Views are only set, never reset, so a recycled row can carry
 * earlier visibility or drawables into slots that this data does not set.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nzview;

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

public class NZBattleView extends BaseBattleView
{
    public NZBattleView(Activity activity, Context context, int width, ViewGroup parent)
    {
        super(activity, context, width, parent);
    }

    /**
     * Parses playGameInfo.battleStats as a JSON array of type/value entries and fills at most three slots in
     * array order. Entries past the third are ignored, and slots with no entry keep what they
     * showed before.
     */
    private void bindStats(HomePagePlayGameInfo playGameInfo, TextView tv0, TextView tv1, TextView tv2, TextView valueTv0, TextView valueTv1, TextView valueTv2, boolean isWin)
    {
        // Color and the five icon resources are picked once from isWin and shared by every slot in
        // this call.
        int color;
        int type2IconRes;
        int type3IconRes;
        int type4IconRes;
        int timeIconRes;
        int type7IconRes;
        if (isWin)
        {
            color = Color.parseColor("#62aae4");
            type2IconRes = DrawableIds3.nz_stat_win_type2;
            type3IconRes = DrawableIds3.nz_stat_win_type3;
            type4IconRes = DrawableIds3.nz_stat_win_type4;
            timeIconRes = DrawableIds3.nz_stat_win_time;
            type7IconRes = DrawableIds3.nz_stat_win_type7;
        }
        else
        {
            color = Color.parseColor("#f96250");
            type2IconRes = DrawableIds3.nz_stat_lose_type2;
            type3IconRes = DrawableIds3.nz_stat_lose_type3;
            type4IconRes = DrawableIds3.nz_stat_lose_type4;
            timeIconRes = DrawableIds3.nz_stat_lose_time;
            type7IconRes = DrawableIds3.nz_stat_lose_type7;
        }

        String json = playGameInfo.battleStats;
        try
        {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int type = jsonObject.optInt("type");
                String value = jsonObject.optString("value");

                Drawable drawable = null;
                boolean enableSpanabledValue = false;
                TextParser textParser = null;
                String text = "";

                // Type 1 gets the text label "KD". Types 2, 3, 4 and 7 get their own icon, and
                // types 5 and 6 share the time icon with a styled minutes-and-seconds value. An
                // unknown type gets neither icon nor label, so its raw value is shown alone.
                switch (type)
                {
                    case 1:
                        text = "KD";
                        break;
                    case 2:
                        drawable = context.getResources().getDrawable(type2IconRes);
                        break;
                    case 3:
                        drawable = context.getResources().getDrawable(type3IconRes);
                        break;
                    case 4:
                        drawable = context.getResources().getDrawable(type4IconRes);
                        break;
                    case 5:
                        drawable = context.getResources().getDrawable(timeIconRes);
                        enableSpanabledValue = true;

                        // A value that is not a decimal integer string counts as 0. Seconds split into
                        // minutes and seconds: 135 gives 2 minutes 15 seconds, 120 has no seconds
                        // part, 45 has no minutes part, and 0 or a negative value appends nothing.
                        int sec = (int) MiscUtils.parseLongOrZero(value);
                        int minute = 0;
                        if (sec >= 60)
                        {
                            minute = sec / 60;
                            sec = sec - minute * 60;
                        }

                        // Digits use the stat value size and the unit characters use the smaller
                        // unit size, all in the slot color.
                        int valuePx = (int) context.getResources().getDimension(DimenRes.stat_value_text_size);
                        int unitPx = (int) context.getResources().getDimension(DimenRes.stat_unit_text_size);
                        textParser = new TextParser();
                        if (minute > 0)
                        {
                            textParser.append(minute + "", valuePx, color, 0);
                            textParser.append("分", unitPx, color, 0);
                        }
                        if (sec > 0)
                        {
                            textParser.append(sec + "", valuePx, color, 0);
                            textParser.append("秒", unitPx, color, 0);
                        }
                        break;
                    case 6:
                        drawable = context.getResources().getDrawable(timeIconRes);
                        enableSpanabledValue = true;

                        // Same split as type 5: a value of "75" becomes 1 minute 15 seconds, and a
                        // non-numeric value counts as 0 and appends nothing.
                        int sec1 = (int) MiscUtils.parseLongOrZero(value);
                        int minute1 = 0;
                        if (sec1 >= 60)
                        {
                            minute1 = sec1 / 60;
                            sec1 = sec1 - minute1 * 60;
                        }

                        int valuePx1 = (int) context.getResources().getDimension(DimenRes.stat_value_text_size);
                        int unitPx1 = (int) context.getResources().getDimension(DimenRes.stat_unit_text_size);
                        textParser = new TextParser();
                        if (minute1 > 0)
                        {
                            textParser.append(minute1 + "", valuePx1, color, 0);
                            textParser.append("分", unitPx1, color, 0);
                        }
                        if (sec1 > 0)
                        {
                            textParser.append(sec1 + "", valuePx1, color, 0);
                            textParser.append("秒", unitPx1, color, 0);
                        }

                        break;
                    case 7:
                        drawable = context.getResources().getDrawable(type7IconRes);
                        break;
                }

                // The three branches are the same apart from which value and name views they
                // write. Index 3 and later match none of them.
                if (i == 0)
                {
                    // An empty value hides only the value view; the name view keeps whatever state
                    // it had.
                    if (TextUtils.isEmpty(value))
                    {
                        valueTv0.setVisibility(View.GONE);
                    }
                    else
                    {
                        valueTv0.setVisibility(View.VISIBLE);
                        // Only the time types render through the parser; every other type shows
                        // the raw value string.
                        if (enableSpanabledValue && textParser != null)
                        {
                            textParser.parse(valueTv0);
                        }
                        else
                        {
                            valueTv0.setText(value);
                        }

                        valueTv0.setTextColor(color);

                        // An icon wins over a text label: the icon goes to the left of the value
                        // and the name view is hidden. Setting bounds first is required because
                        // setCompoundDrawables uses a drawable's bounds as they are. When there is
                        // neither an icon nor a label, the compound drawables and the name view
                        // stay as they were.
                        if (drawable != null)
                        {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            valueTv0.setCompoundDrawables(drawable, null, null, null);
                            tv0.setVisibility(View.GONE);
                        }
                        else if (!TextUtils.isEmpty(text))
                        {
                            valueTv0.setCompoundDrawables(null, null, null, null);
                            tv0.setVisibility(View.VISIBLE);
                            tv0.setText(text);
                            tv0.setTextColor(color);
                        }
                    }
                }
                else if (i == 1)
                {
                    if (TextUtils.isEmpty(value))
                    {
                        valueTv1.setVisibility(View.GONE);
                    }
                    else
                    {
                        valueTv1.setVisibility(View.VISIBLE);
                        if (enableSpanabledValue && textParser != null)
                        {
                            textParser.parse(valueTv1);
                        }
                        else
                        {
                            valueTv1.setText(value);
                        }

                        valueTv1.setTextColor(color);

                        if (drawable != null)
                        {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            valueTv1.setCompoundDrawables(drawable, null, null, null);
                            tv1.setVisibility(View.GONE);
                        }
                        else if (!TextUtils.isEmpty(text))
                        {
                            valueTv1.setCompoundDrawables(null, null, null, null);
                            tv1.setVisibility(View.VISIBLE);
                            tv1.setText(text);
                            tv1.setTextColor(color);
                        }
                    }

                }
                else if (i == 2)
                {
                    if (TextUtils.isEmpty(value))
                    {
                        valueTv2.setVisibility(View.GONE);
                    }
                    else
                    {
                        valueTv2.setVisibility(View.VISIBLE);
                        if (enableSpanabledValue && textParser != null)
                        {
                            textParser.parse(valueTv2);
                        }
                        else
                        {
                            valueTv2.setText(value);
                        }
                        valueTv2.setTextColor(color);

                        if (drawable != null)
                        {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            valueTv2.setCompoundDrawables(drawable, null, null, null);
                            tv2.setVisibility(View.GONE);
                        }
                        else if (!TextUtils.isEmpty(text))
                        {
                            valueTv2.setCompoundDrawables(null, null, null, null);
                            tv2.setVisibility(View.VISIBLE);
                            tv2.setText(text);
                            tv2.setTextColor(color);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return LayoutIds.nz_battle_view;
    }

    @Override
    public void onContentBound(int index, View view)
    {
        ImageView headIconView = ViewFinder.find(view, ViewIds3.head_icon);
        TextView rankView = ViewFinder.find(view, ViewIds3.rank);
        TextView resultTv = ViewFinder.find(view, ViewIds3.result);
        TextView nickTv = ViewFinder.find(view, ViewIds3.nick);

        TextView sValue0Tv = ViewFinder.find(view, ViewIds3.stat_value_0);
        TextView sName0Tv = ViewFinder.find(view, ViewIds3.stat_name_0);
        TextView sValue1Tv = ViewFinder.find(view, ViewIds3.stat_value_1);
        TextView sName1Tv = ViewFinder.find(view, ViewIds3.stat_name_1);
        TextView sValue2Tv = ViewFinder.find(view, ViewIds3.stat_value_2);
        TextView sName2Tv = ViewFinder.find(view, ViewIds3.stat_name_2);

        ImageView levelIconView = ViewFinder.find(view, ViewIds3.level_icon);
        ImageView mvpImageView = ViewFinder.find(view, ViewIds3.mvp_icon);
        TextView dateTv = ViewFinder.find(view, ViewIds3.date);

        // The fragment's item at this index is cast to HomePagePlayGameInfo.
        HomePagePlayGameInfo playGameInfo = (HomePagePlayGameInfo) fragment.getItemAt(index);

        ImageViewLoader.loadWithOptions(playGameInfo.heroIconUrl, headIconView, ConfigHolder.secondaryConfig);

        // Only result 1 counts as a win; any other value is treated as a loss and uses the loss
        // color and icons.
        if (playGameInfo.result == 1)
        {
            resultTv.setText("胜利");
            resultTv.setTextColor(ContextCompat.getColor(GameToolsManager.getInstance().getContext(), ColorRes4.battle_win));
            bindStats(playGameInfo, sName0Tv, sName1Tv, sName2Tv, sValue0Tv, sValue1Tv, sValue2Tv, true);
        }
        else
        {
            resultTv.setText("失败");
            resultTv.setTextColor(ContextCompat.getColor(GameToolsManager.getInstance().getContext(), ColorRes4.battle_lose));
            bindStats(playGameInfo, sName0Tv, sName1Tv, sName2Tv, sValue0Tv, sValue1Tv, sValue2Tv, false);
        }

        // The rank tag is always shown with its background, even when attachTag is empty.
        rankView.setText(playGameInfo.attachTag);
        rankView.setVisibility(View.VISIBLE);
        rankView.setBackgroundResource(DrawableIds3.nz_rank_bg);

        // The nick view shows the beat rate, not a nickname.
        nickTv.setText(playGameInfo.beatRate);

        if (playGameInfo.isLeader)
        {
            mvpImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            mvpImageView.setVisibility(View.GONE);
        }

        // gameTime is taken as seconds and multiplied by 1000 for milliseconds. A non-numeric
        // value becomes 0, which formats as the epoch instant in the device's default time zone.
        dateTv.setText(DateUtil.format(1000l * MiscUtils.parseLongOrZero(playGameInfo.gameTime), new SimpleDateFormat("MM-dd HH:mm")));

        // A non-empty mvpFlag only makes the level icon visible; no image is loaded into it here.
        if (TextUtils.isEmpty(playGameInfo.mvpFlag))
        {
            levelIconView.setVisibility(View.GONE);
        }
        else
        {
            levelIconView.setVisibility(View.VISIBLE);
        }
    }
}
