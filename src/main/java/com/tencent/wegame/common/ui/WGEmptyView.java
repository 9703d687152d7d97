/*
 * Shows a placeholder with an icon and a message for the loading, no data, error, no network and
 * no friend states, and reports clicks on it. The enum values also serve as indexes into parallel
 * icon and title arrays built in the constructor. setMode picks the icon and title for a mode,
 * starts or stops an animated icon, and shows the text through showMessage; MAX hides the view
 * instead. title carries over between calls, so a custom message survives setMode with the same
 * mode.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.DrawableIds;
import bili.LayoutIds;
import bili.SafeClickListener;
import bili.StringIds;
import bili.ViewIds;

public class WGEmptyView extends FrameLayout{

	protected ImageView iconView;
	protected TextView messageView;
	protected TextView actionView;
	private View rootView;
	
	private int mode;
	private int[] iconResIds;
	private String[] titles;
	protected String title;

	public enum WGEmptyMode {
		WGEmptyMode_LOADING(0),
		WGEmptyMode_NODATA(1),
		WGEmptyMode_ERROR(2),
		WGEmptyMode_NONET(3),
		WGEmptyMode_NOFRIEND(4),
		WGEmptyMode_MAX(5);
		
		private final int value;
        WGEmptyMode(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
	}

    public WGEmptyView(Context context) {
        this(context, null);
    }

    public WGEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public WGEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both arrays are sized by MAX, so each real mode from 0 to 4 has one slot; NOFRIEND
		// reuses the no-data icon.
		iconResIds = new int[WGEmptyMode.WGEmptyMode_MAX.getValue()];
		iconResIds[WGEmptyMode.WGEmptyMode_LOADING.getValue()] = DrawableIds.ICON_LOADING;
		iconResIds[WGEmptyMode.WGEmptyMode_NODATA.getValue()] = DrawableIds.ICON_NODATA;
		iconResIds[WGEmptyMode.WGEmptyMode_ERROR.getValue()] = DrawableIds.ICON_ERROR;
		iconResIds[WGEmptyMode.WGEmptyMode_NONET.getValue()] = DrawableIds.ICON_NONET;
		iconResIds[WGEmptyMode.WGEmptyMode_NOFRIEND.getValue()] = DrawableIds.ICON_NODATA;

		final Resources resources = context.getResources();
		titles = new String[WGEmptyMode.WGEmptyMode_MAX.getValue()];
		titles[WGEmptyMode.WGEmptyMode_LOADING.getValue()] = resources.getString(StringIds.LOADING_TEXT);
		titles[WGEmptyMode.WGEmptyMode_NODATA.getValue()] = resources.getString(StringIds.NODATA_TEXT);
		titles[WGEmptyMode.WGEmptyMode_ERROR.getValue()] = resources.getString(StringIds.ERROR_TEXT);
		titles[WGEmptyMode.WGEmptyMode_NONET.getValue()] = resources.getString(StringIds.NONET_TEXT);
		titles[WGEmptyMode.WGEmptyMode_NOFRIEND.getValue()] = resources.getString(StringIds.NOFRIEND_TEXT);

        initViews(context);

		// Setting mode and title first makes newMode equal mode inside setMode, so setMode keeps this
		// loading title.
		mode = WGEmptyMode.WGEmptyMode_LOADING.getValue();
		title = titles[WGEmptyMode.WGEmptyMode_LOADING.getValue()];
		setMode(mode);
	}
	
	private void initViews(Context context) {
		rootView = LayoutInflater.from(context).inflate(LayoutIds.EMPTY_VIEW, this);
		iconView = (ImageView) findViewById(ViewIds.EMPTY_ICON);
		messageView = (TextView) findViewById(ViewIds.EMPTY_MESSAGE);
		actionView = (TextView) findViewById(ViewIds.EMPTY_ACTION);

		// The constructor replaces this default with the loading title right after initViews
		// returns.
		title = context.getResources().getString(StringIds.DEFAULT_TITLE);

		setClickable(true);
		// A click reaches clickListener only when a subclass or code in this package has set it;
		// with none set, the view still consumes the tap.
		setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(View view) {
				if(clickListener != null) {
					clickListener.onEmptyClick();
				}
			}
		});
    }

	public void showMessage(final String msg) {
		// A null or empty msg keeps the current title, so showMessage(null) shows the last message
		// again.
		if (!TextUtils.isEmpty(msg)) {
			title = msg;
		}
		messageView.setText(title);
		messageView.setVisibility(VISIBLE);
	}
	
	public void setMode(int newMode) {
		if(newMode > iconResIds.length) throw new IllegalArgumentException("illegal view mode:"+newMode);
		
		// MAX (5) passes the range check above because it equals the array length, and it means
		// hide rather than an index.
		if(newMode == WGEmptyMode.WGEmptyMode_MAX.getValue()) {
			setVisibility(GONE);
			return;
		}
		
		setVisibility(VISIBLE);
		
		// The title resets only when the mode really changes. With mode 1 and a custom title,
		// setMode(1) keeps the custom text, while setMode(2) switches to the error title.
		if(newMode != mode) {
			title = titles[newMode];
		}
		mode = newMode;
		iconView.setImageResource(iconResIds[newMode]);
		Drawable drawable = iconView.getDrawable();
		// The drawable is read back after setImageResource. An animated icon then runs only in
		// loading mode and is stopped in every other mode.
		if (mode == WGEmptyMode.WGEmptyMode_LOADING.getValue()) {
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) iconView.getDrawable()).start();
			}
		} else {
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
			}
		}
		showMessage(title);
	}
	
	protected OnEmptyClickListener clickListener;
	
	public interface OnEmptyClickListener {
		public void onEmptyClick();
	}
}
