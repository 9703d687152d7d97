/*
 * Shows a floating panel of numbered route buttons, one per entry from VideoPlayUrlParser.getExts,
 * and keeps it in step with config.route and a route title TextView taken from the root view. Each
 * button carries its route string as its tag, and selectRoute matches tags to colour the current
 * button and number the title. A tap goes first through changeRoute, which hands the route to the
 * player only if it differs from config.route, and then through selectRoute, which stores it.
 * refresh reshapes the buttons in place when the route list changes.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.LayoutIds2;
import bili.ResColors;
import bili.VideoPlayUrlParser;
import bili.ViewIds2;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.List;

/**
 * 线路选择浮层
 */
public class RouteView extends BasicView implements View.OnClickListener {

	private ConfigVideo config;

	private VideoPlayer controller;

	/**
	 * 线路点击文字
	 */
	private TextView routeText;
	
	/**
	 * @param bottomOffset 离底部的间距
	 */
	public RouteView(Context context, View root, int rightOffset, int bottomOffset, ConfigVideo config, VideoPlayer controller) {
		super(context);
		this.config = config;
		this.controller = controller;
		LayoutInflater.from(context).inflate(LayoutIds2.routeLayout, this, true);
		findViewById(ViewIds2.btnClose).setOnClickListener(this);
		this.routeText = (TextView) root.findViewById(ViewIds2.routeText);
		// The buttons must exist before selectRoute runs, because it only searches existing
		// children, and routeText must already be found because selectRoute writes to it.
		addRouteButtons();
		selectRoute(config.route, false);
		
		final View container = findViewById(ViewIds2.routeContainer);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// Example: if dpToPx returns 20 for 10 dp, a bottomOffset of 100 and a rightOffset of 50
		// give margins of 120 and 30 px.
		lp.bottomMargin = bottomOffset + DensityUtil.dpToPx(context, 10.0F);
		lp.rightMargin = rightOffset - DensityUtil.dpToPx(context, 10.0F);
		container.setLayoutParams(lp);
	}

	private void addRouteButtons() {
		ViewGroup container = (ViewGroup) findViewById(ViewIds2.routeContainer);
		ConfigVideo c = this.config;
		// Only f_source 1 gets buttons here, so for other values the container stays empty;
		// refresh does not check f_source.
		if (c.f_source == 1) {
			List<String> exts = VideoPlayUrlParser.getExts(c);
			for (int i = 0; i < exts.size(); i++) {
				// Labels are 1-based by position, so the third route reads 线路3 whatever its string
				// is.
				String route = exts.get(i);
				View v = LayoutInflater.from(getContext()).inflate(LayoutIds2.routeItemLayout, null);
				((TextView)v.findViewById(ViewIds2.routeItemText)).setText("线路" + (i + 1));
				v.setOnClickListener(this);
				v.setTag(route);
				container.addView(v);
			}
		}
	}
	
	private void resetRouteColors() {
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.routeContainer);
		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			// Each item's first child is taken to be its label TextView; selectRoute and refresh
			// read the same position.
			TextView text = (TextView) itemView.getChildAt(0);
			text.setTextColor(getResources().getColor(ResColors.textNormal));
		}
	}
	
	/**
	 * 选择要播放的链接
	 */
	private void selectRoute(String route, boolean updateTitle) {
		resetRouteColors();
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.routeContainer);
		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			if (!TextUtils.equals((String)itemView.getTag(), route)) {
				continue;
			}
			// config.route is written only on a match, so an unknown route leaves every item in
			// the normal colour and keeps the old value and title.
			this.config.route = route;
			TextView text = (TextView) itemView.getChildAt(0);
			text.setTextColor(getResources().getColor(ResColors.textSelected));
			this.routeText.setText("线路" + (i + 1));
			// Only a user pick passes true, which clears the title's selected state; the
			// constructor and refresh pass false.
			if (updateTitle)
				this.routeText.setSelected(false);
			break;
		}
	}
	
	private boolean changeRoute(String route) {
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.routeContainer);
		int childCount = container.getChildCount();

		for (int i = 0; i < childCount; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			// Because of the second test, a tap on the current route returns false and the player
			// is not asked to switch. This check has to run before selectRoute overwrites
			// config.route.
			if (TextUtils.equals((String)itemView.getTag(), route) && !TextUtils.equals(this.config.route, route)) {
				controller.setSubtitlePath(route);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void refresh() {
		List<String> exts = VideoPlayUrlParser.getExts(this.config);
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.routeContainer);
		int childCount = container.getChildCount();
		int routeCount = exts.size();
		int minCount = Math.min(childCount, routeCount);
		int maxCount = Math.max(childCount, routeCount);
		// Example: 2 items and 4 routes relabel items 0 and 1, then inflate two more. 4 items and
		// 2 routes relabel items 0 and 1, then remove index 2 twice, since later items shift down
		// after each removal.
		for (int i = 0; i < maxCount; i++) {
			if (i < minCount) {
				String route = exts.get(i);
				ViewGroup v = (ViewGroup) container.getChildAt(i);
				TextView text = (TextView) v.getChildAt(0);
				text.setText("线路" + (i + 1));
				text.setTextColor(getResources().getColor(ResColors.textNormal));
				v.setOnClickListener(this);
				v.setTag(route);
			} else if(i >= childCount && i < maxCount) {
				String route = exts.get(i);
				View v = LayoutInflater.from(getContext()).inflate(LayoutIds2.routeItemLayout, null);
				TextView text = (TextView) v.findViewById(ViewIds2.routeItemText);
				text.setText("线路" + (i + 1));
				v.setOnClickListener(this);
				v.setTag(route);
				container.addView(v);
			} else if(i >= routeCount && i < maxCount) {
				// 每次移除后后面的子项前移，所以始终移除第 routeCount 个
				container.removeView((ViewGroup)container.getChildAt(routeCount));
			}
		}
		// Reapplies the highlight, because the reused items were set to the normal colour above.
		selectRoute(config.route, false);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds2.btnClose) {
			setVisibility(GONE);
			this.routeText.setSelected(false);
		} else if (viewId == ViewIds2.routeItem) {
			String route = (String) v.getTag();
			if (changeRoute(route)) {
				selectRoute(route, true);
			}
			// The panel hides on any item tap, even when the route did not change.
			setVisibility(GONE);
		}
	}

}
