/*
 * A drop-down panel that shows chat-group entries in a four-column grid, or a spinner when there
 * are none, and reports taps to a Handler supplied from outside. onFinishInflate binds the child
 * views and must run before showItems, setItems or slideOut. showItems fills the grid, works out
 * the panel height, slides the content down and fades the mask in; slideOut slides it back up and
 * fades the mask out. The updating and hiding flags keep the two animations from overlapping, and
 * lists passed to setItems during the slide-in are held in pendingItems until it ends.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.AppContext;
import bili.ResColor;
import bili.ResDrawable;
import bili.ResId;
import bili.ResLayout;
import bili.ViewFinder;

import com.tencent.gamehelper.ui.chat.HallChatFragment;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

public class HallView extends FrameLayout
{
	private GridView gridView;

	private ProgressBar progressBar;

	private View contentView;

	private View emptyView;

	private View maskView;

	/**
	 * Backing list for the adapter; it is cleared and refilled in place so the adapter always
	 * reads this same instance.
	 */
	private List<HallChatFragment.ChatGroupEntry> items = new ArrayList<>();

	private LayoutInflater inflater;

	/**
	 * Role id of the current user, compared with each entry's f_roleId to highlight its own cell
	 * and to choose which message a tap sends.
	 */
	private long selfRoleId;

	/**
	 * True from the start of showItems until its slide-in ends; while set, setItems defers to
	 * pendingItems and slideOut does nothing.
	 */
	private volatile boolean updating = false;

	/**
	 * True while the slide-out runs, so a second slideOut call during it is ignored.
	 */
	private volatile boolean hiding = false;

	private Handler handler;

	/**
	 * Holds only the latest list given to setItems during a slide-in; it is copied into items when
	 * the slide-in ends and then cleared.
	 */
	private List<HallChatFragment.ChatGroupEntry> pendingItems = null;

	/**
	 * Shared by the mask and the close button; sends code 1234501, the same code a tap on the
	 * user's own cell sends, and does nothing until setHandler has been called.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (handler != null)
			{
				handler.sendEmptyMessage(1234501);
			}
		}
	};

	private HallAdapter adapter = new HallAdapter();

	private class HallAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View itemView = convertView;
			if (itemView == null)
			{
				itemView = inflater.inflate(ResLayout.hallItem, null);
			}
			HallChatFragment.ChatGroupEntry entry = items.get(position);
			ImageView bgView = (ImageView) ViewFinder.find(itemView, ResId.background);
			TextView msgCount = (TextView) ViewFinder.find(itemView, ResId.count);
			View myself = ViewFinder.find(itemView, ResId.panel);
			View max = ViewFinder.find(itemView, ResId.max);
			ImageView flag = (ImageView) ViewFinder.find(itemView, ResId.flag);
			TextView name = (TextView) ViewFinder.find(itemView, ResId.name);

			// Cells are recycled, so the flag is reset here and only the top volume band turns it
			// back on.
			flag.setVisibility(View.INVISIBLE);
			// Each band includes its upper bound: a volume of 0.5 uses level 2, 0.6 uses level 3,
			// and 0.8 uses level 4 with the flag shown.
			if (entry.volume <= 0.25)
			{
				setViewBackground(bgView, ResDrawable.volumeLevel1);
			}
			else if (entry.volume <= 0.5)
			{
				setViewBackground(bgView, ResDrawable.volumeLevel2);
			}
			else if (entry.volume <= 0.75)
			{
				setViewBackground(bgView, ResDrawable.volumeLevel3);
			}
			else
			{
				setViewBackground(bgView, ResDrawable.volumeLevel4);
				flag.setVisibility(View.VISIBLE);
			}

			// The max marker appears only at a volume of 1 or more, so 0.8 shows the flag but not
			// the marker.
			if (entry.volume >= 1f)
			{
				max.setVisibility(View.VISIBLE);
			}
			else
			{
				max.setVisibility(View.INVISIBLE);
			}

			msgCount.setText("" + entry.contact.f_friendGroupCount);
			name.setText(entry.contact.f_roleName + "");

			// Both branches set visibility and colour, so a recycled cell never keeps the previous
			// entry's highlight.
			if (entry.contact.f_roleId == selfRoleId)
			{
				myself.setVisibility(View.VISIBLE);
				name.setTextColor(AppContext.getInstance().getContext().getResources()
					.getColor(ResColor.selfName));
			}
			else
			{
				myself.setVisibility(View.INVISIBLE);
				name.setTextColor(AppContext.getInstance().getContext().getResources()
					.getColor(ResColor.otherName));
			}

			// The entry is stored on the cell so the item click listener can read it back from the
			// tapped view.
			itemView.setTag(ResId.itemTag, entry);
			return itemView;
		}

		private void setViewBackground(View v, int resId)
		{
			// The drawable is registered with the skin manager as a Background-type resource
			// rather than set on the view directly.
			SkinThemeManager.getInstance()
				.addSkinView(v, new int[] { resId }, SkinSupportType.Background);
		}
	}

	public HallView(Context context)
	{
		super(context);
		// The inflater comes from the application context, not the context passed in; the other
		// two constructors do the same.
		inflater = LayoutInflater.from(AppContext.getInstance().getContext());
	}

	public HallView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflater = LayoutInflater.from(AppContext.getInstance().getContext());
	}

	public HallView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(AppContext.getInstance().getContext());
	}

	public void slideOut(final Animation.AnimationListener endListener)
	{
		// When this returns early, endListener is never called.
		if (updating || hiding)
		{
			return;
		}
		hiding = true;

		// The distance is emptyView's last measured height, not the grid's, so it relies on an
		// earlier measure pass.
		int height = emptyView.getMeasuredHeight();
		Animation slideinAnim =
			new TranslateAnimation(0, 0, 0, -height);
		slideinAnim.setRepeatCount(0);
		slideinAnim.setDuration(300);
		slideinAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Cleared before the caller's listener runs, so that listener may call slideOut
				// again.
				hiding = false;

				if (endListener != null)
				{
					endListener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		// Keeps the content at its raised position after the animation ends.
		slideinAnim.setFillAfter(true);
		contentView.clearAnimation();
		contentView.startAnimation(slideinAnim);

		Animation alphaAnimation =
			new AlphaAnimation(1f, 0f);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		maskView.clearAnimation();
		maskView.startAnimation(alphaAnimation);
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void showItems(List<HallChatFragment.ChatGroupEntry> items, long roleId)
	{
		// Set before notifyDataSetChanged so getView compares against the new role id.
		selfRoleId = roleId;
		this.items.clear();
		if (items != null)
		{
			this.items.addAll(items);
		}
		adapter.notifyDataSetChanged();

		// A null or empty list shows the spinner in place of the grid.
		if (items != null && items.size() > 0)
		{
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		else
		{
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		int height;
		// Cleared only in the slide-in's onAnimationEnd below.
		updating = true;
		if (gridView.getVisibility() != View.VISIBLE)
		{
			// With no grid shown, the height is emptyView measured with no size limit.
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

			emptyView.measure(widthSpec, heightSpec);
			height = emptyView.getMeasuredHeight();
		}
		else
		{
			// number of grid rows, four items per row
			int r = this.items.size() / 4 + (this.items.size() % 4 == 0 ? 0 : 1);
			// Rows round up, so 9 items give 9/4 = 2 plus 1 for the remainder, 3 rows; a fresh
			// item layout is measured without limits to get one row's height.
			View v = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(ResLayout.hallItem, null);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(widthSpec, heightSpec);
			int itemHeight = v.getMeasuredHeight();

			height = r * itemHeight +
				gridView.getPaddingBottom() + gridView.getPaddingTop();
		}

		Animation slideinAnim =
			new TranslateAnimation(0, 0, -height, 0);
		slideinAnim.setRepeatCount(0);
		slideinAnim.setDuration(300);
		slideinAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// A list set during the slide-in replaces the shown items now, and the grid is
				// shown even if that list is empty.
				updating = false;
				if (pendingItems != null)
				{
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					HallView.this.items.clear();
					HallView.this.items.addAll(pendingItems);
					adapter.notifyDataSetChanged();
					pendingItems = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		contentView.clearAnimation();
		contentView.startAnimation(slideinAnim);

		Animation alphaAnimation =
			new AlphaAnimation(0f, 1f);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(300);
		maskView.clearAnimation();
		maskView.startAnimation(alphaAnimation);
	}

	public void setItems(List<HallChatFragment.ChatGroupEntry> items)
	{
		// During a slide-in the list is parked in pendingItems, replacing any earlier one.
		if (updating)
		{
			pendingItems = items;
		}
		else
		{
			this.items.clear();
			if (items != null)
			{
				this.items.addAll(items);
			}
			// Unlike showItems, the grid replaces the spinner here even when the new list is
			// empty.
			gridView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// showItems, setItems and slideOut use these fields without null checks, so this binding
		// has to happen first.
		contentView = findViewById(ResId.hallContent);
		emptyView = findViewById(ResId.panel);
		gridView = (GridView) findViewById(ResId.grid);
		gridView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(ResId.progress);
		maskView = findViewById(ResId.background);
		maskView.setOnClickListener(clickListener);
		findViewById(ResId.close).setOnClickListener(clickListener);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the entry stored by getView; cells without one are ignored.
				if (view.getTag(ResId.itemTag) != null && view.getTag(ResId.itemTag) instanceof HallChatFragment.ChatGroupEntry)
				{
					HallChatFragment.ChatGroupEntry entry = (HallChatFragment.ChatGroupEntry) view.getTag(ResId.itemTag);
					if (entry.contact.f_roleId != selfRoleId && handler != null)
					{
						// A tap on another user's cell sends code 1234502 with the entry as the
						// message object.
						Message msg = Message.obtain(handler, 1234502, entry);
						msg.sendToTarget();
					}
					else if (entry.contact.f_roleId == selfRoleId && handler != null)
					{
						// A tap on the user's own cell sends the same code as the close button and
						// mask.
						Message.obtain(handler, 1234501).sendToTarget();
					}
				}
			}
		});
	}
}
