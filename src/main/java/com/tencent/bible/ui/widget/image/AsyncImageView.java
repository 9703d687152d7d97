/*
 * Image view that hands all async image loading to one ImageViewHelper, built around the view
 * itself in the constructor. Each TaggedImageView callback forwards to that helper, and several
 * methods reach the same helper call. bindRequest and setPendingRequest both reach
 * setPendingRequest, and onLoadStarted reaches onLoadStart with a null tag. setPlaceholder reaches
 * applyPlaceholder, and setDrawable reaches applyDrawable. setResource and onResourceReady both
 * reach onLoadFinish. The option and round-corner setters return the view so that calls can be
 * chained.
 */
package com.tencent.bible.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import bili.DownloadCallback;
import bili.ImageRequest;
import bili.ImageRequestWrapper;
import bili.ImageViewHelper;
import bili.RoundRectBuilder;
import bili.TaggedImageView;

public class AsyncImageView extends ExtendImageView implements TaggedImageView {
    /**
     * Keeps the current and pending requests passed in through the overrides. It is created once
     * per view and never reassigned in this class.
     */
    private ImageViewHelper helper;

    public AsyncImageView(Context ctx) {
        this(ctx, null);
    }

    public AsyncImageView(Context ctx, AttributeSet as) {
        this(ctx, as, 0);
    }

    /**
     * The shorter constructors pass null attributes and defStyle 0 down to this one, so every
     * construction path creates the helper.
     */
    public AsyncImageView(Context ctx, AttributeSet as, int defStyle) {
        super(ctx, as, defStyle);
        this.helper = new ImageViewHelper<AsyncImageView>(this);
    }

    public ImageRequestWrapper<Drawable> getDrawableLoader() {
        return this.helper.getDrawableLoader();
    }

    public ImageRequestWrapper<? extends Drawable> getDrawableLoaderWildcard() {
        return this.helper.getDrawableLoaderWildcard();
    }

    @Override
    public void notifyAsyncImageProgress(float progress) {
        this.helper.notifyAsyncImageProgress(progress);
    }

    public AsyncImageView setOptions(DownloadCallback options) {
        this.helper.setOptions(options);
        return this;
    }

    @Override
    public AsyncImageView setRoundRect(RoundRectBuilder builder) {
        // Rounding is applied by the superclass; the override only narrows the return type to
        // AsyncImageView so calls can be chained.
        super.setRoundRect(builder);
        return this;
    }

    public ImageRequestWrapper<Bitmap> loadUrl(String url) {
        return this.helper.loadUrl(url);
    }

    @Override
    public void onLoadCanceled() {
        this.helper.onLoadCanceled();
    }

    @Override
    public void setCurrentRequest(ImageRequest request) {
        this.helper.setCurrentRequest(request);
    }

    @Override
    public ImageRequest getCurrentRequest() {
        return this.helper.getCurrentRequest();
    }

    @Override
    public void onLoadStart(Object tag) {
        this.helper.onLoadStart(tag);
    }

    @Override
    public void setPendingRequest(ImageRequest req) {
        this.helper.setPendingRequest(req);
    }

    @Override
    public void applyDrawable(Drawable dr) {
        this.helper.applyDrawable(dr);
    }

    @Override
    public void onLoadFinish(Object value) {
        this.helper.onLoadFinish(value);
    }

    @Override
    public void onLoadSucceeded() {
        this.helper.onLoadSucceeded();
    }

    @Override
    public ImageRequest getPendingRequest() {
        return this.helper.getPendingRequest();
    }

    @Override
    public void applyPlaceholder(Drawable dr) {
        this.helper.applyPlaceholder(dr);
    }

    @Override
    public boolean matchesUrl(String s, String[] itemUrls) {
        return this.helper.matchesUrl(s, itemUrls);
    }

    @Override
    public void resetImage() {
        this.helper.resetImage();
    }

    @Override
    public void onImageEvent(String event, Object arg) {
        this.helper.onImageEvent(event, arg);
    }

    @Override
    public void onLoadFailed(Exception e) {
        this.helper.onLoadFailed(e);
    }

    @Override
    public void bindRequest(ImageRequest request) {
        this.helper.setPendingRequest(request);
    }

    @Override
    public void onLoadStarted() {
        // Gives the helper a null tag, the same as onLoadStart(null).
        this.helper.onLoadStart(null);
    }

    @Override
    public void setPlaceholder(Drawable placeholder) {
        this.helper.applyPlaceholder(placeholder);
    }

    @Override
    public void setResource(Object resource) {
        // Whatever its type, the object is handed to the helper as a finished load, just as
        // onResourceReady does.
        this.helper.onLoadFinish(resource);
    }

    @Override
    public void onResourceReady(Object resource) {
        this.helper.onLoadFinish(resource);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.helper.applyDrawable(drawable);
    }

    /**
     * Shows the error image; the load's failure reaches the view through onLoadFailed(Exception).
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A null error drawable changes nothing on the view.
        if (errorDrawable != null) {
            this.helper.applyDrawable(errorDrawable);
        }
    }
}
