/*
 * Single-choice list of audio entries that keeps both the entry list and the adapter built from
 * it.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MusicListView extends ListView {
	
	/**
	 * Starts null, so getCount needs one of the setters to have run first.
	 */
	List<TCAudioControl.MediaEntity> entries = null;
	private BaseAdapter adapter;
	
	public MusicListView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {		
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	public MusicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Returns only the adapter made in setEntriesAndAdapter, and null before that call.
	 */
	public BaseAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Replaces only the stored list; the adapter is not rebuilt.
	 */
	public void setEntries(List<TCAudioControl.MediaEntity> entries) {
		this.entries = entries;
	}
	
	public void setEntriesAndAdapter(LayoutInflater layoutInflater, List<TCAudioControl.MediaEntity> entries) {
		this.entries = entries;
		adapter = new MediaListAdapter(layoutInflater, entries);
		setAdapter(adapter);		
	}
	
	public int getCount() {
		return this.entries.size();
	}
	
	/**
	 * Holds a row's name and detail text views.
	 */
	public static class ConvertViewHolder {
		TextView nameView;
		TextView detailView;
	}
}
