/*
 * Downloads an image by URI through ImageLoader and shows it in a GifImageView. Both methods
 * forward start, progress and failure to an optional callback. On success they decode the file
 * into a Bitmap for the callback, then sniff the file type, showing a GifDrawable for GIF data and
 * a drawable from Drawable.createFromPath otherwise. They differ only in how a nonzero corner is
 * applied.
 */
package bili;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileInputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifImageHelper {
	private static final String TAG = "ImageUtil";

	public static void displayGif(final String uri, GifImageView gifImageView, final DownloadCallback<Bitmap> iDisplayCallbackListener, final int corner) {
		// With no view nothing is downloaded and the callback is never called.
		if (gifImageView == null) {
			return;
		}
		TLog.d(TAG, " displayGifImageWithCorner, uri=" + uri);
		ImageLoader.downloadFile(uri, new DownloadCallback<File>() {
			@Override
			public void onStart(String url) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onStart(url);
				}
			}

			@Override
			public void onProgress(String url, float progress) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onProgress(url, progress);
				}
			}

			@Override
			public void onSuccess(String url, File file) {
				if (iDisplayCallbackListener != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					iDisplayCallbackListener.onSuccess(url, bitmap);
				}
				if (file != null) {
					try {
						// The type comes from the file contents rather than the URI, so GIF data
						// under another extension still takes the animated path.
						if ("gif".equals(ImageUtils.detectImageType(new FileInputStream(file)))) {
							GifDrawable drawable = new GifDrawable(file);
							// A corner of 0 leaves the GIF unrounded.
							if (corner != 0) {
								drawable.setCornerRadius(corner);
							}
							gifImageView.setImageDrawable(drawable);
							// Returning here skips the static fallback below.
							return;
						}
						Drawable staticDrawable = Drawable.createFromPath(file.getAbsolutePath());
						gifImageView.setImageDrawable(staticDrawable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String url, Exception exc) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onFailure(url, exc);
				}
			}
		});
	}

	/**
	 * Same flow as displayGif, but a nonzero corner installs a GifTransform built from corner and
	 * size instead of a corner radius.
	 */
	public static void displayGifWithSize(final String uri, GifImageView gifImageView, final DownloadCallback<Bitmap> iDisplayCallbackListener, final int corner, final int size) {
		if (gifImageView == null) {
			return;
		}
		TLog.d(TAG, " displayGifImageWithCorner, uri=" + uri);
		ImageLoader.downloadFile(uri, new DownloadCallback<File>() {
			@Override
			public void onStart(String url) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onStart(url);
				}
			}

			@Override
			public void onProgress(String url, float progress) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onProgress(url, progress);
				}
			}

			@Override
			public void onSuccess(String url, File file) {
				if (iDisplayCallbackListener != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					iDisplayCallbackListener.onSuccess(url, bitmap);
				}
				if (file != null) {
					try {
						if ("gif".equals(ImageUtils.detectImageType(new FileInputStream(file)))) {
							GifDrawable drawable = new GifDrawable(file);
							if (corner != 0) {
								drawable.setTransform(new GifTransform(corner, size));
							}
							gifImageView.setImageDrawable(drawable);
							return;
						}
						Drawable staticDrawable = Drawable.createFromPath(file.getAbsolutePath());
						gifImageView.setImageDrawable(staticDrawable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String url, Exception exc) {
				if (iDisplayCallbackListener != null) {
					iDisplayCallbackListener.onFailure(url, exc);
				}
			}
		});
	}
}
