/*
 * Shows up to three pictures, taken from the comma-separated f_icon list, in the left, middle and
 * right image views. setParams collects the views in that order and sets their corner radii, and
 * bind then fills them. URLs beyond the third are ignored, and slots without a URL are made
 * invisible.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;

import bili.IdRes;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import com.joooonho.SelectableRoundedImageView;
import com.tencent.gamehelper.model.InformationBean;

import java.util.ArrayList;

public class InfoThreePicView extends InfoItemView {

    /**
     * Image views in left, middle, right order, filled by setParams. bind indexes this list in
     * parallel with picUrls.
     */
    private ArrayList<SelectableRoundedImageView> picViews = new ArrayList<>();
    private String[] picUrls = new String[0];

    public InfoThreePicView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoThreePicItem;
    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.timeContainer;
    }

    @Override
    protected int getTitleId() {
        return IdRes.title;
    }

    @Override
    public void bind(InformationItem informationItem) {
        super.bind(informationItem);

        String imageUrl;
        InformationBean data = informationItem.information;
        // An empty f_icon clears picUrls, so no pictures are shown.
        if (!TextUtils.isEmpty(data.f_icon)) {
            // For example, "a,b" gives two URLs, so the right slot is hidden. "a,,b" passes an
            // empty string to the middle slot.
            picUrls = data.f_icon.split(",");
        } else {
            picUrls = new String[0];
        }

        int i;
        // Stops at whichever runs out first, the views or the URLs.
        for (i = 0; i < picViews.size() && i < picUrls.length; i++) {
            imageUrl = picUrls[i];
            SelectableRoundedImageView imageView = picViews.get(i);
            ImageViewLoader.loadInto(imageUrl, imageView);
            imageView.setVisibility(VISIBLE);
        }

        for (; i < picViews.size(); i++) {
            // INVISIBLE rather than GONE keeps the slot's space, so the remaining pictures do not
            // move.
            picViews.get(i).setVisibility(INVISIBLE);
        }
        // The whole row responds to taps through the superclass's click listener.
        setOnClickListener(clickListener);

    }

    @Override
    protected int getExtraType() {
        return 4;
    }

    @Override
    public void setParams(ItemParams itemParams) {
        super.setParams(itemParams);
        SelectableRoundedImageView imageView;
        imageView = findViewById(IdRes.leftImage);
        // Only the outer views get non-zero radii, in dp. The middle view stays square.
        imageView.setCornerRadiiDP(10f, 0f, 0f, 0.1f);
        picViews.add(imageView);

        imageView = findViewById(IdRes.middleImage);
        picViews.add(imageView);
        imageView.setCornerRadiiDP(0f, 0f, 0f, 0f);

        imageView = findViewById(IdRes.rightImage);
        picViews.add(imageView);
        imageView.setCornerRadiiDP(0.1f, 0f, 0f, 10f);
    }
}
