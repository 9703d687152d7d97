/*
 * Shows an information item as a horizontal strip of pictures. The item's icon field holds
 * comma-separated URLs, which bind splits into picUrls. The inner adapter reads picUrls to size
 * and load each cell. setParams binds the list view and attaches the adapter, so it must run
 * before bind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bili.DensityUtil;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.meg7.widget.SvgImageView;
import com.tencent.gamehelper.model.InformationBean;

public class InfoMultiPicItemView extends InfoItemView {
    @BindView(IdRes.hlvPic)
    HorizontalListView mHlvPic;

    /**
     * Starts as an empty array so the adapter reports 0 cells before the first bind.
     */
    private String[] picUrls = new String[0];
    private PicAdapter adapter;

    public InfoMultiPicItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem infoData) {
        super.bind(infoData);
        InformationBean data = infoData.information;
        if (!TextUtils.isEmpty(data.f_icon)) {
            mHlvPic.setVisibility(VISIBLE);
            // For example, "a.jpg,b.jpg,c.jpg" becomes three URLs and three cells. An empty or
            // null field hides the strip and keeps the previous URLs.
            picUrls = data.f_icon.split(",");
            adapter.notifyDataSetChanged();
        } else {
            mHlvPic.setVisibility(View.GONE);
        }

        // Tags the strip with the item data and index, and routes its clicks to the shared click
        // listener.
        InfoItemView.bindItemTag(mHlvPic, data, this.infoData.index);
        mHlvPic.setOnClickListener(clickListener);
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        ButterKnife.bind(this);
        adapter = new PicAdapter();
        mHlvPic.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoMultiPicItem;
    }

    @Override
    protected int getTimeContainerId() {
        return IdRes.timeContainer;
    }

    @Override
    protected int getTitleId() {
        return IdRes.title;
    }

    /**
     * Adapter over the outer picUrls array; every cell in one strip has the same width.
     */
    private class PicAdapter extends BaseAdapter {
        private int contentWidth;
        private int dividerWidth;

        /**
         * Reads the list view's parent and divider width, so it can only be built after
         * ButterKnife.bind has set mHlvPic.
         */
        private PicAdapter() {
            ViewGroup parent = (ViewGroup) mHlvPic.getParent();
            // Available width is the screen width minus the horizontal padding of the strip's
            // parent.
            contentWidth = context.getResources().getDisplayMetrics().widthPixels - parent.getPaddingLeft() - parent.getPaddingRight();
            dividerWidth = mHlvPic.getDividerWidth();
        }

        @Override
        public int getCount() {
            return picUrls != null ? picUrls.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SvgImageView imgView;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResourceIds5.infoMultiPicCell, null, false);
                imgView = (SvgImageView) convertView.findViewById(IdRes.image);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imgView = (SvgImageView) convertView.findViewById(IdRes.image);
            }

            int iw;
            int ih = DensityUtil.dpToPx(context, 73);
            int size = getCount();
            // With 3 or more pictures, three cells fill the width together with two dividers. For
            // example, a content width of 1000 and a divider width of 5 give (1000 - 10) / 3 = 330
            // px per cell. With fewer pictures each cell is a fixed 111 dp.
            if (size >= 3) {
                iw = (contentWidth - dividerWidth * 2) / 3;
            } else {
                // 最多2个
                iw = DensityUtil.dpToPx(context, 111.0f);
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(iw, ih);
            convertView.setLayoutParams(lp);
            // Cells are not focusable, so taps reach the list's own item handling.
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);

            // imageOptions comes from the base item view.
            ImageViewLoader.loadWithOptions(picUrls[position], imgView, imageOptions);
            return convertView;
        }
    }
}
