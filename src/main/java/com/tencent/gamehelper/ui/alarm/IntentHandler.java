package com.tencent.gamehelper.ui.alarm;

import android.content.Intent;

/**
 * A page that takes a new intent of its host (an alarm opened again) without being created anew.
 */
public interface IntentHandler {
    void onIntentReceived(Intent intent);
}
