/*
 * Shows a hero entry card whose title, description and icon are read from the JSON string in the
 * item's f_param. setParams binds the four views through ButterKnife, so it must run before bind.
 * A click on the entry view parses f_param again and hands the resulting url, heroId and optional
 * button to handleEntryClick, which either opens the url or passes the button to ButtonRegistry.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.GameUrlLauncher;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoHeroEntryItemView extends InfoItemView {
    @BindView(IdRes.heroTitle)
    TextView mTvTitle;
    @BindView(IdRes.heroDesc)
    TextView mTvDesc;
    @BindView(IdRes.heroIcon)
    ImageView mIvIcon;
    @BindView(IdRes.heroEntry)
    TextView mTvEntry;

    public InfoHeroEntryItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoHeroEntry;
    }

    @Override
    public void bind(InformationItem item) {
        super.bind(item);
        InformationBean infoBean = item.information;
        try {
            // optString yields "" for missing keys. On a parse error, the views are cleared.
            JSONObject jsonObject = new JSONObject(infoBean.f_param);
            mTvTitle.setText(jsonObject.optString("heroTitle"));
            mTvDesc.setText(jsonObject.optString("heroView"));
            // The entry click listener is attached only when f_param parses successfully.
            mTvEntry.setOnClickListener(clickListener);
            ImageViewLoader.loadInto(jsonObject.optString("heroIcon"),mIvIcon);
        } catch (JSONException e) {
            e.printStackTrace();
            mTvTitle.setText("");
            mTvDesc.setText("");
            mIvIcon.setImageDrawable(null);
        }

    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);
    }

    @Override
    protected void onItemClick2(View view) {
        // Only the entry view triggers navigation. heroId defaults to 0 if it is missing.
        if (view.getId() == IdRes.heroEntry) {
            InformationBean infoBean = infoData.information;
            try {
                JSONObject jsonObject = new JSONObject(infoBean.f_param);
                Bundle extra = new Bundle();
                extra.putString("url", jsonObject.optString("heroUrl"));
                extra.putInt("heroId", jsonObject.optInt("heroId"));
                // "button" is added only when the key is present and its value is non-empty.
                if (jsonObject.has("param")) {
                    String param = jsonObject.optString("param");
                    if (!TextUtils.isEmpty(param)) {
                        extra.putString("button", param);
                    }
                }
                GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                handleEntryClick(context, gameInfo, extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early if context, extra or gameInfo is null. A non-empty url takes priority, and the
     * button is used only when url is empty and button is non-empty. For example, url "" with
     * button "x" goes to ButtonRegistry, url "u" with button "x" opens "u", and both empty does
     * nothing.
     */
    public static void handleEntryClick(Context context, GameItem gameInfo, Bundle extra) {
        if (context == null || extra == null || gameInfo == null) {
            return;
        }
        String button = extra.getString("button");
        String url = extra.getString("url");
        if (TextUtils.isEmpty(button) || !TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                GameUrlLauncher.openUrl(context, extra.getString("url"),"", gameInfo.f_gameId,true,true,false,false);
            }
            return;
        }
        ButtonRegistry.handleButton(context, button, gameInfo);
    }

    @Override
    protected int getTitleId() {
        // Returns 0 here, whereas InfoFollowTeamView returns IdRes.infoTitle.
        return 0;
    }
}
