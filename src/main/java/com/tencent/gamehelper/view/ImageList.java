/*
 * A LinearLayout that turns a list of ImgUri values into one ImageView each, loads each image
 * through ImageViewLoader and resizes the view once its bitmap arrives. Each child gets the
 * spacing as a leading margin on the orientation's axis, and setOrientation moves those margins
 * when the axis changes. Image size and spacing come from layout attributes and default to 0.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.ConfigHolder;
import bili.DensityUtil;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.DownloadCallback;
import bili.StyleableAttrs;

import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

public class ImageList extends LinearLayout
{
	private Context context;

	private int spacing;

	/**
	 * 0 means no fixed size, so views are sized from the bitmap's pixels; otherwise it is the
	 * fixed height in pixels.
	 */
	private int imageSize;

	private List<ImgUri> images = new ArrayList<>();

	private class ImageLoadCallback implements DownloadCallback<Bitmap>
	{
		View imageView;

		public ImageLoadCallback(View imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public void onStart(String url)
		{
		}

		@Override
		public void onProgress(String url, float percentage)
		{
		}

		@Override
		public void onFailure(String url, Exception e)
		{
		}

		@Override
		public void onSuccess(String url, Bitmap bitmap)
		{
			if (bitmap == null)
			{
				return;
			}

			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			int width, height;
			// With no fixed size, half the bitmap's pixels are taken as dp: a 300 x 200 bitmap
			// becomes 150 x 100 dp, which is 300 x 200 px at density 2.
			if (imageSize==0)
			{
				width = DensityUtil.dp2px(context, bitmap.getWidth() / 2);
				height = DensityUtil.dp2px(context, bitmap.getHeight() / 2);
			}
			else
			{
				// A fixed size sets the height and keeps the aspect ratio: size 120 with a 300 x
				// 200 bitmap gives width 180.
				width = (int) ((float)imageSize*1.0f*bitmap.getWidth()/bitmap.getHeight());
				height = imageSize;
			}

			// Sizes that come out as 0 leave the view's layout unchanged.
			if (params != null && width > 0 && height > 0)
			{
				params.width = width;
				params.height = height;
				imageView.setLayoutParams(params);
			}
		}
	}

	public ImageList(Context context)
	{
		this(context, null);
	}

	public ImageList(final Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImageList(final Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setContext(context);
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.imageList, defStyleAttr, 0);
		imageSize = ta.getDimensionPixelSize(StyleableAttrs.imageListImageSize, 0);
		spacing = ta.getDimensionPixelOffset(StyleableAttrs.imageListSpacing, 0);
		ta.recycle();
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	private void updateMargins()
	{
		int childCount = getChildCount();
		for (int i=0 ; i<childCount; i++)
		{
			// Every child, the first included, gets the leading margin, and the other axis's
			// margin is zeroed so none from the old orientation remains.
			ImageView child = (ImageView) getChildAt(i);
			LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
			if (params != null)
			{
				if (getOrientation() == HORIZONTAL)
				{
					params.leftMargin = spacing;
					params.topMargin = 0;
				}
				else
				{
					params.topMargin = spacing;
					params.leftMargin = 0;
				}
				child.setLayoutParams(params);
			}
		}
	}

	public void setImages(List<ImgUri> images)
	{
		// A null list leaves the current views in place; any other list, even an empty one,
		// rebuilds the children.
		if (images == null)
		{
			return;
		}
		removeAllViews();

		this.images.clear();
		this.images.addAll(images);

		for (ImgUri i: images)
		{
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params =
				new LayoutParams(LayoutParams.WRAP_CONTENT, imageSize>0?imageSize:LayoutParams.WRAP_CONTENT);
			if (getOrientation() == HORIZONTAL)
			{
				params.leftMargin = spacing;
			}
			else
			{
				params.topMargin = spacing;
			}
			iv.setLayoutParams(params);
			ImageViewLoader.loadWithOptionsAndListener(i.image, iv, ConfigHolder.secondaryConfig, new ImageLoadCallback(iv));
			addView(iv);
		}
	}

	@Override
	public void setOrientation(int orientation)
	{
		boolean change = orientation != getOrientation();
		// The new orientation is stored first because updateMargins reads getOrientation to pick
		// the margin side.
		super.setOrientation(orientation);
		if (change)
		{
			updateMargins();
		}
	}
}
