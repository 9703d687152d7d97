/*
 * Pull-to-refresh container that puts an inflated header above a ListView, which must be its
 * second child, and hides the header with a negative top margin. It listens to the list's touches.
 * When the list is at its top, dragging down pulls the header in by half the drag distance and
 * switches the state between pull and release. Lifting in the release state runs RefreshTask,
 * which slides the header to margin 0 and calls onRefresh. Otherwise ResetTask slides the header
 * back out. The owner calls completeRefresh when the refresh is done.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.IdRes3;
import bili.LayoutIds4;
import bili.StringRes;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface RefreshListener {
		public void onRefresh();
	}

	/**
	 * Suffix of the preference key that completeRefresh writes; it stays -1 until
	 * setRefreshListener supplies a value.
	 */
	private int refreshKey = -1;

	private RefreshListener refreshListener;

	private SharedPreferences prefs;

	private ListView listView;

	private View header;

	private ViewGroup.MarginLayoutParams headerParams;

	private ImageView arrowImage;

	private ProgressBar progressBar;

	private TextView statusText;

	/**
	 * Holds one of the STATUS_ constants, while lastState holds the one the header last showed;
	 * updateHeaderView redraws only when the two differ.
	 */
	private int state;

	/**
	 * The negative header height: the top margin at which the header is fully hidden, set once in
	 * onLayout.
	 */
	private int hiddenTopMargin;

	/**
	 * Raw screen Y where the current pull began, the origin for the drag distance.
	 */
	private float touchStartY;

	private int touchSlop;

	private boolean pulling;

	private boolean initialized;

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private int lastState;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = STATUS_REFRESH_FINISHED;
		lastState = STATUS_REFRESH_FINISHED;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		header = LayoutInflater.from(context).inflate(LayoutIds4.REFRESH_HEADER, null, true);
		progressBar = (ProgressBar) header.findViewById(IdRes3.PROGRESS_BAR);
		arrowImage = (ImageView) header.findViewById(IdRes3.ARROW_IMAGE);
		statusText = (TextView) header.findViewById(IdRes3.STATUS_TEXT);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		// Index 0 puts the header above the list, which onLayout then reads from index 1.
		addView(header, 0);
	}

	/**
	 * Pull turns the arrow from 180 to 360 degrees and release turns it from 0 to 180, about its
	 * centre; fillAfter keeps the end angle between transitions.
	 */
	private void rotateArrow() {
		float pivotX = arrowImage.getWidth() / 2f;
		float pivotY = arrowImage.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (state == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (state == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);
	}

	/**
	 * An empty list always counts as pulling; a filled list counts only when its first row sits
	 * exactly at the top. On first reaching that position the start Y is reset, so the drag is
	 * measured from there, and leaving it hides the header again.
	 */
	private void updatePullState(MotionEvent event) {
		View child = listView.getChildAt(0);
		if (child == null) {
			pulling = true;
			return;
		}

		if (listView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
			if (!pulling) {
				touchStartY = event.getRawY();
			}
			pulling = true;
		} else {
			if (headerParams.topMargin != hiddenTopMargin) {
				headerParams.topMargin = hiddenTopMargin;
				header.setLayoutParams(headerParams);
			}
			pulling = false;
		}
	}

	/**
	 * lastState is updated by onTouch after each handled event, not here; FINISHED changes nothing
	 * in the header.
	 */
	private void updateHeaderView() {
		if (lastState != state) {
			if (state == STATUS_PULL_TO_REFRESH) {
				statusText.setText(getResources().getString(StringRes.PULL_TO_REFRESH));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATUS_RELEASE_TO_REFRESH) {
				statusText.setText(getResources().getString(StringRes.RELEASE_TO_REFRESH));
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (state == STATUS_REFRESHING) {
				statusText.setText(getResources().getString(StringRes.REFRESHING));
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the current time under "updated_at" plus refreshKey, then slides the header out;
	 * ResetTask sets FINISHED again when it ends.
	 */
	public void completeRefresh() {
		state = STATUS_REFRESH_FINISHED;
		prefs.edit().putLong("updated_at" + refreshKey, System.currentTimeMillis()).commit();
		
		new ResetTask().execute();
	}

	public void setRefreshListener(RefreshListener refreshListener, int arg) {
		this.refreshListener = refreshListener;
		this.refreshKey = arg;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header height is only known after a layout pass, so this setup runs once, on the
		// first changed layout.
		if (changed && !initialized) {
			hiddenTopMargin = -header.getHeight();
			headerParams = (MarginLayoutParams) header.getLayoutParams();
			headerParams.topMargin = hiddenTopMargin;

			listView = (ListView)getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		updatePullState(event);
		if (pulling) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int relativeY = (int) (event.getRawY() - touchStartY);

				// Dragging up while the header is already hidden is left to the list, so it
				// scrolls normally.
				if (relativeY <= 0 && headerParams.topMargin <= hiddenTopMargin) {
					return false;
				}
				// Moves shorter than the system touch slop are not treated as pulls.
				if (relativeY < touchSlop) {
					return false;
				}

				// While refreshing, the header stays where RefreshTask put it. The state is chosen
				// from the margin before this move, so it lags by one event: with a 150 px header,
				// relativeY 400 gives a margin of 400/2 - 150 = 50, and only the next move reads
				// RELEASE.
				if (state != STATUS_REFRESHING) {
					if ((headerParams.topMargin > 0)) {
						state = STATUS_RELEASE_TO_REFRESH;
					} else {
						state = STATUS_PULL_TO_REFRESH;
					}

					headerParams.topMargin = (relativeY / 2) + hiddenTopMargin;
					header.setLayoutParams(headerParams);
				}
				break;
			case MotionEvent.ACTION_UP:
			// ACTION_UP and every other action, such as cancel, end the pull here.
			default:
				if (state == STATUS_RELEASE_TO_REFRESH) {
					new RefreshTask().execute();
				} else if (state == STATUS_PULL_TO_REFRESH) {
					new ResetTask().execute();
				}
				break;
			}

			// Consuming the event and clearing press and focus keeps the list from scrolling or
			// highlighting a row while the header is dragged.
			if (state == STATUS_PULL_TO_REFRESH || state == STATUS_RELEASE_TO_REFRESH) {
				updateHeaderView();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				return true;
			}
		}
		return false;
	}

	class RefreshTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * Steps the margin toward 0 by 20 px every 10 ms: starting from 50 it publishes 30, 10,
		 * then 0. The listener's onRefresh is then called on this background thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			int topMargin = headerParams.topMargin;
			while (true) {
				topMargin = topMargin - 20;
				if (topMargin <= 0) {
					break;
				}
				publishProgress(topMargin);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			publishProgress(0);
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			// Reaching 0 switches to REFRESHING; lastState is still RELEASE, so updateHeaderView
			// shows the spinner.
			if (topMargin[0] == 0) {
				state = STATUS_REFRESHING;
			}
			updateHeaderView();
			headerParams.topMargin = topMargin[0];
			header.setLayoutParams(headerParams);
		}
	}

	class ResetTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int topMargin = headerParams.topMargin;
			while (true) {
				topMargin = topMargin - 20;
				if (topMargin <= hiddenTopMargin) {
					topMargin = hiddenTopMargin;
					break;
				}
				publishProgress(topMargin);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return topMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			headerParams.topMargin = topMargin[0];
			header.setLayoutParams(headerParams);
		}

		@Override
		protected void onPostExecute(Integer topMargin) {
			headerParams.topMargin = topMargin;
			header.setLayoutParams(headerParams);
			state = STATUS_REFRESH_FINISHED;
		}
	}
}
