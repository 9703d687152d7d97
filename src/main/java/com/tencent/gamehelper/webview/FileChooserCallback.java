/*
 * Receives a file-chooser result and, while the fragment still has an activity, passes it with the
 * chooser mode to FileChooserRunnable on the UI thread.
 */
package com.tencent.gamehelper.webview;

import bili.ResultCallback2;

class FileChooserCallback implements ResultCallback2 {

    final WebViewFragment fragment;

    final int mode;

    FileChooserCallback(WebViewFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onResult(Object result) {

        if (fragment.getActivity() == null) {

            return;
        }

        fragment.getActivity().runOnUiThread(new FileChooserRunnable(this, result));
    }
}
