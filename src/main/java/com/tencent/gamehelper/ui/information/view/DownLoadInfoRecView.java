/*
 * Shows a game download recommendation inside an information list item. bind hides the whole view
 * when the item carries no gameDownloadInfo. Otherwise it creates the inner recommendation view
 * once, choosing its type from showGroup, adds it as a child, and rebinds it with each new item.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;

import bili.GameActivityInfo;
import bili.GameDownloadManager;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.downloadbutton.CommonRecView;
import com.tencent.gamehelper.view.downloadbutton.NormalRecView;

public class DownLoadInfoRecView extends InfoItemView {

    private CommonRecView recView;

    public DownLoadInfoRecView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem item) {
        if (item == null || item.information == null || item.information.gameDownloadInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        GameActivityInfo info = item.information.gameDownloadInfo;
        // The inner view type is fixed by the first bound item, so later items with a different
        // showGroup reuse that same type.
        if (recView == null) {
            if (TextUtils.isEmpty(info.showGroup)){
                recView = new CommonDownLoadView(getContext());
            }else {
                recView = new NormalRecView(getContext());
            }
            addView(recView);
        }
        // Only a CommonDownLoadView gets a download callback, built with the source tag "201". A
        // NormalRecView gets null.
        recView.bindRecItem(info, recView instanceof CommonDownLoadView ? GameDownloadManager.createDownloadCallback(info, "201") : null);
    }

    @Override
    public void setParams(ItemParams params){
        super.setParams(params);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.download_info_rec_view;
    }

    @Override
    protected int getTitleId() {
        // 0 means this item has no title view id.
        return 0;
    }
}
