/*
 * Opens the circle picker screen for a web page and returns the chosen circle to that page as JSON
 * under callbackId. run does nothing unless owner.isNormalInjection() returns true. It then takes
 * a fresh request code, launches the picker from the fragment, and registers a result callback
 * under that same code.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;

import org.json.JSONException;
import org.json.JSONObject;

class OpenCircleSelectRunnable implements Runnable {
    final LocalInterface owner;
    final String callbackId;
    OpenCircleSelectRunnable(LocalInterface owner, String callbackId) {
        this.owner = owner;
        this.callbackId = callbackId;
    }
    @Override
    public void run() {
        if (!this.owner.isNormalInjection()) {
            return;
        }
        // The same code is used both to start the picker and to register the callback, so the
        // owner can route the result back to this request.
        final int pickerRequestCode = this.owner.generateRequestCode();
        final Intent pickerIntent = new Intent(this.owner.getContext(), RecCircleListActivity.class);
        pickerIntent.putExtra("rec_circle_source", 3);
        this.owner.mWebViewFragment.startActivityForResult(pickerIntent, pickerRequestCode);
        this.owner.registerActivityResultCallBack(pickerRequestCode, new BaseWebViewPlugin.ActivityResultCallback() {
            @Override
            public void onResult(final int requestCode, final int resultCode, final Intent intent) {
                // When the picker is cancelled or returns no data, the page is never called back.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // Missing extras default to -1 for circleId and gameId, and to null for the
                    // name. org.json drops a key whose value is null, so the page would get no
                    // circleName.
                    final long circleId = intent.getLongExtra("CIRCLE_ID", -1L);
                    final String circleName = intent.getStringExtra("CIRCLE_NAME");
                    final int gameId = intent.getIntExtra("game_id", -1);
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("circleId", circleId);
                        jsonObject.put("circleName", circleName);
                        jsonObject.put("gameId", gameId);
                    }
                    catch (JSONException ex) {
                        Log.d("selectCircle", "\u5f02\u5e38:" + ex.getMessage());
                        ex.printStackTrace();
                    }
                    OpenCircleSelectRunnable.this.owner.executeCallback(OpenCircleSelectRunnable.this.callbackId, jsonObject.toString());
                }
            }
        });
    }
}
