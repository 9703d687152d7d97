/*
 * Holds one view-load request (view, URL, placeholder, options and callback). When run, it starts
 * the load through ImageLoader with a BitmapLoadCallback that is given this task, so the callback
 * reads these same fields. WGImageLoader.startImageTask submits it to ThreadPool.
 */
package com.tencent.wegame.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import bili.GameToolsManager;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageRequest;

import com.tencent.common.log.TLog;

class BitmapLoadTask implements Runnable {
 final ImageView view;
 final String url;
 final Drawable placeholder;
 final ImageLoadOptions options;
 final WGImageLoader.ImageLoadCallback callback;

 BitmapLoadTask(ImageView view, String url, Drawable placeholder, ImageLoadOptions options, WGImageLoader.ImageLoadCallback callback) {
     this.view = view;
     this.url = url;
     this.placeholder = placeholder;
     this.options = options;
     this.callback = callback;
 }

 @Override
 public void run() {
     // A view with no context, or one whose Activity is finishing or destroyed, ends the run
     // without calling the caller's callback.
     Context context = view.getContext();
     if (context == null) {
         TLog.w("WGImageLoader", "Start a load on a not yet attached View or a Fragment where getActivity() returns null, just ignore it.");
         return;
     }

     if (context instanceof Activity) {
         Activity activity = (Activity) context;
         if (activity.isFinishing() || activity.isDestroyed()) {
             return;
         }
     }

     // The request is built with the GameToolsManager context rather than the view's context, and
     // options are applied only when given.
     ImageRequest<Bitmap> loader = ImageLoader.with(GameToolsManager.getInstance().getContext()).load(url).setPlaceholder(placeholder);
     if (options != null) {
         loader.setOptions(options);
     }

     loader.setListener(new BitmapLoadCallback(this));

     // Exceptions from into are printed and swallowed, so the caller's callback hears nothing in
     // that case.
     try {
         loader.into(view);
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
}
