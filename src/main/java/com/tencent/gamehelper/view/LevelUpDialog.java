/*
 * Dialog shown on a level-up: it builds a title with the coloured level number and reads its body
 * and optional action from a JSON string. The confirm button opens the parsed function and, inside
 * MainActivity, toggles the drawer; cancel only dismisses. setData must run before showing, and
 * without an action the confirm button is hidden.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ButtonRegistry;
import bili.ColorRes4;
import bili.IdRes;
import bili.LayoutRes;
import bili.ResourcesHelper;
import bili.StringResources;
import bili.StyleIds2;
import bili.StyleableAttrs;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.skin.SkinThemeManager;

import org.json.JSONObject;

public class LevelUpDialog extends Dialog {

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSure;

    /**
     * Set only when the JSON holds a "param" object; the confirm click skips opening when it is
     * null.
     */
    private HomePageFunction mHomePageFunction;

    public LevelUpDialog(@NonNull Context context) {
        super(context, StyleIds2.level_up_dialog);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(LayoutRes.dialog_level_up);
        mTvTitle = findViewById(IdRes.level_up_title);
        mTvContent = findViewById(IdRes.level_up_content);
        mTvCancel = findViewById(IdRes.level_up_cancel);
        mTvSure = findViewById(IdRes.level_up_sure);

        mTvCancel.setOnClickListener(mOnClickListener);
        mTvSure.setOnClickListener(mOnClickListener);
    }

    /**
     * An empty desc returns before anything changes, leaving the layout's default texts. Any
     * exception, such as malformed JSON, is swallowed, and by then the title may already be
     * filled.
     */
    public void setData(String level, String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        try {
            String leveString = mContext.getString(StringResources.level_up_title_prefix);
            mTvTitle.setText(leveString);
            // Title is prefix + "Lv" + level + suffix, with only the level part tinted by the skin
            // colour; e.g. level "5" tints "Lv5".
            SpannableString spannableString = new SpannableString("Lv" + level);
            spannableString.setSpan(new ForegroundColorSpan(SkinThemeManager.getInstance().getColor(mContext, StyleableAttrs.level_text_color)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.append(spannableString);
            mTvTitle.append(mContext.getString(StringResources.level_up_title_suffix));
            JSONObject jsonObject = new JSONObject(desc);
            mTvContent.setText(jsonObject.optString("content"));
            JSONObject jsonParam = jsonObject.optJSONObject("param");
            // Without "param" there is nothing to open, so the confirm button and divider are
            // hidden and cancel takes a different text colour as the only action.
            if (jsonParam != null) {
                mHomePageFunction = new HomePageFunction(jsonParam);
            } else {
                mTvSure.setVisibility(View.GONE);
                mTvCancel.setTextColor(ResourcesHelper.getColor3(mContext, ColorRes4.level_up_cancel_color));
                findViewById(IdRes.level_up_divider).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.level_up_cancel) {
                dismiss();
            } else if (id == IdRes.level_up_sure) {
                if (mHomePageFunction != null) {
                    ButtonRegistry.openFunction(mContext, mHomePageFunction.getJson());
                }
                dismiss();

                if(mContext instanceof MainActivity){
                    ((MainActivity)mContext).toggleDrawer();
                }
            }
        }
    };
}
