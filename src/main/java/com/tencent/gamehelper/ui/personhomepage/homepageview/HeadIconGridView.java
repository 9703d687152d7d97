/*
 * A drag-and-drop grid of avatar thumbnails for one user. setup stores the user id, creates a
 * HeadIconStore for it, wires the drag, click and touch listeners, builds the items from cached
 * contact data and then asks the store for avatars; refresh only repeats that request. reloadIcons
 * rebuilds the items from the cached JSON avatar list, and adds an add-icon tile and enables
 * dragging only when the user id equals the logged-in account's id.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.personhomepage.HeadIconStore;
import bili.NumberParser;
import com.tencent.gamehelper.view.dragdropgrid.DragDropDelegate;
import com.tencent.gamehelper.view.dragdropgrid.DragDropGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像GridView
 * 
 *
 */
public class HeadIconGridView extends DragDropGridView {

	Context context;

	/**
	 * Holds HeadIconItem entries in display order; getPositionOf matches views against it by
	 * identity.
	 */
	List items = new ArrayList();

	HeadIconStore adapter;

	/**
	 * 添加头像参数
	 */
	String addIconTag = "headicon_add";

	/**
	 * 缓存管理
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_icon)
			.showImageOnFail(R.drawable.default_avatar_icon)
			.showImageForEmptyUri(R.drawable.default_avatar_icon)
			.cacheInMemory(true).cacheOnDisc(true).build();

	private View.OnTouchListener touchListener = new HeadIconTouchListener(this);

	private DragDropDelegate dragListener = new HeadIconDragListener(this);

	private String userId;

	public HeadIconGridView(Context context) {
		super(context);
	}

	public HeadIconGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadIconGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setup(String userId, Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.userId = userId;
		// Created before reloadIcons and the avatar request, so refresh needs setup to have run
		// first.
		adapter = new HeadIconStore(this.userId);

		// 听听是否可拖动
		setDragDropDelegate(dragListener);
		setOnItemClickListener(clickListener);
		setOnItemTouchListener(touchListener);

		reloadIcons();
		adapter.requestAvatars();
	}

	public void refresh() {
		adapter.requestAvatars();
	}

	public void reloadIcons() {
		items.clear();
		JSONArray avatars =  AppContactManager.getInstance()
				.getAppContactAvatars(NumberParser.toLong(userId));
		// An entry is shown only with a non-empty "smallUrl"; an empty "avatar" id becomes
		// "default_avatar" and a missing "report" becomes 0.
		for (int i = 0; i < avatars.length(); i++) {
			try {
				JSONObject object = avatars.getJSONObject(i);
				String avatarId = object.optString("avatar", "");
				if(TextUtils.isEmpty(avatarId)){
					avatarId = "default_avatar";
				}
				String avatarUrl = object.optString("smallUrl", "");
				int report = object.optInt("report",0);
				if (!TextUtils.isEmpty(avatarUrl)) {
					HeadIconItem item = new HeadIconItem(avatarId, avatarUrl,report);
					items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (TextUtils.equals(AccountMgr.getInstance()
				.getPlatformAccountInfo().userId, userId)) {
			// The add tile is appended only below ten real icons: 9 icons give 10 tiles, 10 icons
			// give 10 tiles and no add tile.
			if (items.size() < 10) {
				items.add(new HeadIconItem(addIconTag, addIconTag));
			}
			setDragEnabled(true);
		}else{
			setDragEnabled(false);
		}
		refreshItems();
	}

	public int getIconCount() {
		return dragListener.getItemCount();
	}

	public boolean isDraggable(View view) {
		return dragListener.canDrag(view);
	}

	public int getPositionOf(View view) {
		// Returns the index of the item identical to the view's tag, the last match if several; an
		// untagged or unknown view gives 0, the same as the first item.
		int result = 0;
		Object tag = view.getTag();
		if (tag != null && tag instanceof HeadIconItem) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) == tag) {
					result = i;
				}
			}
		}
		return result;
	}
}
