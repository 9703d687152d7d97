/*
 * Shows a share panel whose grid has one column per entry in shareTypes, with each cell built by
 * an adapter that maps the type code to an icon and a label. The grid's layout weight is derived
 * from how many types there are, and the close button only hides the panel.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.StringRes;
import bili.ViewFinder;
import bili.ViewIds3;

/**
 * 分享浮层
 */
public class ShareView extends BasicView implements View.OnClickListener {
	
	private final int maxItems = 6;

	private Context context;
	/**
	 * The order here is the cell order; values outside 1 to 7 get no icon or label from getView.
	 */
	int[] shareTypes = new int[] {5, 1, 2};
	private GridView grid;

	public ShareView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutIds.shareLayout, this, true);
		findViewById(ViewIds3.btnClose).setOnClickListener(this);

		// 调整间距
		this.grid = (GridView) findViewById(ViewIds3.shareGrid);
		int count = shareTypes.length;
		this.grid.setNumColumns(count);
		// The weight is count*2/(maxItems-count) below maxItems and 10 otherwise, so three types
		// give 3*2/3 = 2 and five give 10/1 = 10. A width of 0 lets the weight set the grid's
		// share of the parent row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, count < maxItems ? (count * 1f * 2 / (maxItems - count)) : 10);
		this.grid.setLayoutParams(lp);
		// adapter is set by a field initializer, which runs before this constructor body, so it is
		// already non-null here.
		this.grid.setAdapter(this.adapter);
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return shareTypes == null ? 0 : shareTypes.length;
		}
		@Override
		public Object getItem(int position) {
			return shareTypes[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the icon, label and text colour are set on every call and not
			// only after inflating.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(LayoutIds.shareItemLayout, null);
			}
			ImageView icon = (ImageView) ViewFinder.find(convertView, ViewIds3.shareIcon);
			TextView text = (TextView) ViewFinder.find(convertView, ViewIds3.shareLabel);
			text.setTextColor(getResources().getColor(ColorRes4.textColor));
			switch (shareTypes[position]) {
				case 1:
					icon.setImageResource(DrawableIds3.shareIconType1);
					text.setText(StringRes.shareLabelType1);
					break;

				case 2:
					icon.setImageResource(DrawableIds3.shareIconType2);
					text.setText(StringRes.shareLabelType2);
					break;

				case 3:
					icon.setImageResource(DrawableIds3.shareIconType3);
					text.setText(StringRes.shareLabelType3);
					break;

				case 4:
					icon.setImageResource(DrawableIds3.shareIconType4);
					text.setText(StringRes.shareLabelType4);
					break;

				case 5:
					icon.setImageResource(DrawableIds3.shareIconType5);
					text.setText(StringRes.shareLabelType5);
					break;

				case 6:
					icon.setImageResource(DrawableIds3.shareIconType5);
					text.setText(StringRes.shareLabelType6);
					break;

				case 7:
					icon.setImageResource(DrawableIds3.shareIconType7);
					text.setText(StringRes.shareLabelType7);
					break;
				default:
					break;
			}
			return convertView;
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds3.btnClose) {
			setVisibility(GONE);
		}
	}
}
