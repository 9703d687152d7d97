/*
 * Base class for the deactivation screens: it sets up the cancel button and passes the close
 * signal back along the chain of screens.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import bili.CancelButtonHelper;

import com.tencent.gamehelper.BaseActivity;

public class DeactiveBaseActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CancelButtonHelper.setupCancelButton(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // pass the finished result on to the previous screen
        if(requestCode == 900 && resultCode == 10000) {
            // Every screen in the chain starts the next one with 900 and inherits this, so a
            // single 10000 from the last screen closes each screen above it in turn.
            setResult(10000);
            finish();
        }
    }
}
