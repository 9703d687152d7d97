package com.tencent.gamehelper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;

/**
 * Base of the activities that float over the screen below them (dialogs, share sheets, prompts):
 * the window has a transparent background, so only the activity's own views are drawn. It has
 * the progress dialog and toasts of the other screens.
 */
public class TranslucentBaseActivity extends GameHelperBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
