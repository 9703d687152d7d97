/*
 * Shows a floating panel of video quality buttons and keeps it in step with config.quality and a
 * quality title TextView taken from the root view. Each button is labelled with the first string
 * controller.getSubtitles returns for its quality. Each button's tag is its quality string, and
 * selectQuality matches tags to restyle the current button and copy its label to the title. A tap
 * goes through changeQuality, which calls setVideoPath only for a quality that differs from
 * config.quality, and then through selectQuality, which stores it. refresh rebuilds the buttons
 * from VideoPlayUrlParser.getResolutions.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DimenIds2;
import bili.LayoutIds2;
import bili.ResColors;
import bili.VideoPlayUrlParser;
import bili.ViewIds2;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.List;

/**
 * 清晰度切换浮层
 */
public class SourceView extends BasicView implements View.OnClickListener {

	private ConfigVideo config;

	private VideoPlayer controller;

	/**
	 * 清晰度点击文字
	 */
	private TextView qualityText;

	/**
	 * @param bottomOffset 离底部的间距
	 */
	public SourceView(Context context, View root, int bottomOffset, ConfigVideo config, VideoPlayer controller) {
		super(context);
		this.config = config;
		this.controller = controller;
		LayoutInflater.from(context).inflate(LayoutIds2.sourceLayout, this, true);
		findViewById(ViewIds2.btnClose).setOnClickListener(this);
		this.qualityText = (TextView) root.findViewById(ViewIds2.qualityText);
		addQualityButtons();
		// This runs after the buttons are added because it only searches existing children, and
		// qualityText must already be found because it writes the label there.
		selectQuality(this.config.quality, false);
		View container = findViewById(ViewIds2.qualityContainer);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// Only the bottom margin moves: a bottomOffset of 100 plus 20 px for 10 dp gives 120.
		lp.bottomMargin = bottomOffset + DensityUtil.dpToPx(context, 10.0F);
		container.setLayoutParams(lp);
	}

	private void addQualityButtons() {
		ViewGroup container = (ViewGroup) findViewById(ViewIds2.qualityContainer);
		ConfigVideo c = this.config;
		List<String> qualities = c.qualityList;
		
		// qualityList为空时需要把选中的清晰度加入qualityList
		if (c.f_source == 1) {
			if (qualities.size() <= 0) {
				qualities.add(config.quality);
			}
		}
		
		for (String quality : qualities) {
			// getSubtitles must return at least one string for each quality, since the first one
			// becomes the button's label.
			List<String> labels = controller.getSubtitles(quality);
			View v = LayoutInflater.from(getContext()).inflate(LayoutIds2.sourceItemLayout, null);
			((TextView) v.findViewById(ViewIds2.qualityItemText)).setText(labels.get(0));
			v.setOnClickListener(this);
			v.setTag(quality);
			container.addView(v);
		}
	}

	private void resetQualityStyles() {
		ViewGroup container = (LinearLayout) findViewById(ViewIds2.qualityContainer);
		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			TextView text = (TextView) itemView.getChildAt(0);
			text.setTypeface(null, Typeface.NORMAL);
			// Size and weight are both reset here because selectQuality changes both, plus the
			// selected state, on the chosen item.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds2.textSizeNormal));
			text.setSelected(false);
		}
	}

	/**
	 * 选择要播放的清晰度
	 * 
	 * @param quality
	 *            清晰度标记
	 */
	private void selectQuality(String quality, boolean updateTitle) {
		resetQualityStyles();
		ViewGroup container = (LinearLayout) findViewById(ViewIds2.qualityContainer);
		for (int i = 0, count = container.getChildCount(); i < count; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			if (!TextUtils.equals((String) itemView.getTag(), quality)) {
				continue;
			}

			// config.quality is written only on a match, so an unknown quality leaves no item
			// styled and keeps the old value and title.
			this.config.quality = quality;

			List<String> labels = controller.getSubtitles(quality);
			TextView qualityText = (TextView) itemView.getChildAt(0);
			qualityText.setTypeface(null, Typeface.BOLD);
			qualityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds2.textSizeSelected));
			qualityText.setSelected(true);
			this.qualityText.setText(labels.get(0));
			
			if (updateTitle)
				this.qualityText.setSelected(false);
			break;
		}
	}

	private boolean changeQuality(String quality) {
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.qualityContainer);
		int childCount = container.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			ViewGroup itemView = (ViewGroup) container.getChildAt(i);
			// A tap on the quality already playing returns false and skips setVideoPath. This
			// check has to run before selectQuality overwrites config.quality.
			if (TextUtils.equals((String) itemView.getTag(), quality) && !TextUtils.equals(this.config.quality, quality)) {
				controller.setVideoPath(quality);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void refresh() {
		List<String> qualities = VideoPlayUrlParser.getResolutions(config);
		
		// 列表为空时需要把选中的清晰度加入列表
		if (qualities.size() <= 0) {
			// An empty current quality is not added, so the list may stay empty, and then every
			// existing item is removed below.
			if (!TextUtils.isEmpty(config.quality)) {
				qualities.add(config.quality);
			}
		}
		
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.qualityContainer);
		int childCount = container.getChildCount();
		int qualityCount = qualities.size();
		int minCount = Math.min(childCount, qualityCount);
		int maxCount = Math.max(childCount, qualityCount);
		// Example: 3 items and 1 quality relabel item 0 and then remove index 1 twice, since later
		// items shift down after each removal.
		for (int i = 0; i < maxCount; i++) {
			if (i < minCount) {
				String quality = qualities.get(i);
				ViewGroup v = (ViewGroup) container.getChildAt(i);
				List<String> labels = controller.getSubtitles(quality);
				TextView qualityText = (TextView) v.getChildAt(0);
				qualityText.setText(labels.get(0));
				// Only reused items have their colour set here; new items keep whatever the item
				// layout gives them.
				qualityText.setTextColor(getResources().getColor(ResColors.textNormal));
				v.setOnClickListener(this);
				v.setTag(quality);
			} else if(i >= childCount && i < maxCount) {
				String quality = qualities.get(i);
				List<String> labels = controller.getSubtitles(quality);
				View v = LayoutInflater.from(getContext()).inflate(LayoutIds2.sourceItemLayout, null);
				((TextView) v.findViewById(ViewIds2.qualityItemText)).setText(labels.get(0));
				v.setOnClickListener(this);
				v.setTag(quality);
				container.addView(v);
			} else if(i >= qualityCount && i < maxCount) {
				// 每次移除后后面的子项前移，所以始终移除第 qualityCount 个
				container.removeView((ViewGroup)container.getChildAt(qualityCount));
			}
		}
		
		selectQuality(config.quality, false);
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds2.btnClose) {
			setVisibility(GONE);
			qualityText.setSelected(false);
		} else if (viewId == ViewIds2.qualityItem) {
			String quality = (String) v.getTag();
			if (changeQuality(quality)) {
				selectQuality(quality, true);	
			}
			// The panel hides on any item tap, even when the pick did not change the quality.
			setVisibility(GONE);
		}
	}

}
