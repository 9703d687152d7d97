/*
 * Full-screen ad carousel. It parses a JSON array of ads from the "AD_JSON" extra and checks that
 * every ad image decodes from its local file, then shows the ads in an auto-scrolling pager with
 * an icon indicator. Before showing, it writes display records to SplashAdCache: a daily date
 * keyed by game and account, plus a per-button once-only flag or daily date chosen by each ad's
 * "frequent" value. The pager's auto-scroll is stopped in onStop and onDestroy.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import bili.AccountHelper;
import bili.DateUtil;
import bili.FileUtil;
import bili.LayoutIds;
import bili.SplashAdCache;
import bili.ViewIds3;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.pagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页
 */
public class AdvertisementActivity extends TranslucentBaseActivity {

	private AutoScrollViewPager adPager;
	private ImageView closeButton;
	private AdFragmentAdapter adapter;
	private IconPageIndicator pageIndicator;
	/**
	 * Filled only as a validation pass; AdFragment decodes its own bitmap from the same path.
	 */
	private List<Bitmap> bitmaps = new ArrayList<>();
	private List<JSONObject> adList = new ArrayList<>();
	private CheckBox noRemindCheckBox;
	/**
	 * Maps buttonId to frequent. If two ads share a buttonId, the later ad's value wins.
	 */
	private SparseIntArray frequencyMap = new SparseIntArray();
	/**
	 * Stays 0 when no current game is known, and is part of every cache key written below.
	 */
	private int gameId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		if (gameItem != null) {
			gameId = gameItem.f_gameId;
		}

		// Missing or empty JSON closes the activity before any layout is set.
		String jsonString = getIntent().getStringExtra("AD_JSON");
		if (TextUtils.isEmpty(jsonString)) {
			finish();
			return;
		}
		bitmaps.clear();
		adList.clear();
		JSONArray adArray = null;
		boolean noError = true;
		try {
			adArray = new JSONArray(jsonString);
			for (int i = 0; i < adArray.length(); ++i) {
				JSONObject adObject = adArray.optJSONObject(i);
				adList.add(adObject);
				int buttonId = adObject.optInt("buttonId");
				String param = adObject.optString("param");
				// Defaults to 1 when "param" is empty or has no "frequent".
				int frequent = 1;
				if (!TextUtils.isEmpty(param)) {
					JSONObject extros = new JSONObject(param);
					frequent = extros.optInt("frequent", 1);
				}
				frequencyMap.put(buttonId, frequent);

				Bitmap bitmap = FileUtil.decodeBitmapFile(adObject.optString("sAdvertisementUrl"));
				// One undecodable image stops parsing and closes the whole screen. A
				// JSONException, however, only stops parsing: the ads collected so far are still
				// shown.
				if (bitmap == null) {
					noError = false;
					break;
				}
				bitmaps.add(bitmap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!noError) {
			finish();
			return;
		}



		setContentView(LayoutIds.activityAdvertisement);
		adPager = (AutoScrollViewPager)findViewById(ViewIds3.adViewPager);
		adPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		adPager.setInterval(5000);
		adPager.setAutoScrollDurationFactor(3.0);
		pageIndicator = (IconPageIndicator)findViewById(ViewIds3.adIndicator);
		adapter = new AdFragmentAdapter(getSupportFragmentManager(), adList, adPager);
		adPager.setAdapter(adapter);
		pageIndicator.setViewPager(adPager);
		adPager.startAutoScroll();

		// With two or more ads, the pager starts near the middle of the 1,000,000 virtual pages,
		// at a multiple of the ad count. For example, 3 ads gives 333333 / 2 * 3 = 499998, which
		// is ad 0 and leaves room to swipe both ways. With zero or one ad, auto-scroll stops and
		// the indicator is hidden.
		if (adArray != null && adArray.length() > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
			adPager.startAutoScroll();
			int multiple = 1000000 / adArray.length();
			adPager.setCurrentItem(multiple / 2 * adArray.length());
		} else {
			adPager.stopAutoScroll();
			adPager.setCurrentItem(0);
			pageIndicator.setVisibility(View.GONE);
		}

        noRemindCheckBox = (CheckBox) findViewById(ViewIds3.adCheckBox);
		String uin = AccountHelper.getUin();
		// Recorded as soon as the screen is built, not when the user closes it.
		SplashAdCache.getInstance().putString("ADVERTISEMENT_DAILY_" + gameId + uin, DateUtil.getDateString());
		for (int i = 0; i < frequencyMap.size(); ++i) {
			int buttonId = frequencyMap.keyAt(i);
			int frequent = frequencyMap.get(buttonId);
			// Values 1 and 3 mark the button as shown once, value 2 stores today's date for a
			// daily check, and any other value writes nothing.
			if (frequent == 1 || frequent == 3) {
				SplashAdCache.getInstance().putBoolean("ADVERTISEMENT_ONCE_" + gameId + uin + "_" + buttonId, true);
			} else if (frequent == 2) {
				SplashAdCache.getInstance().putString("ADVERTISEMENT_DAILY_" + gameId + uin + "_" + buttonId, DateUtil.getDateString());
			}
		}

		closeButton = (ImageView) findViewById(ViewIds3.adClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onDestroy() {
		// adPager is still null if onCreate finished early, hence the check.
		if (adPager != null) {
			adPager.stopAutoScroll();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (adPager != null) {
			adPager.stopAutoScroll();
		}
		super.onStop();
	}

	/**
	 * Calls super so saved view and window state is restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
}
