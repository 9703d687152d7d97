/*
 * Shows a fixed message in an untitled dialog that neither the back key nor an outside touch can
 * close.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

public class NoticeDialog extends Dialog {

    private final String message;

    public NoticeDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it follows super.onCreate directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.layout_notice);


        // 页面点击不消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView span = (TextView) findViewById(ViewIds3.v_notice_span);

        // The message is set in onCreate, so it appears when the dialog is first shown.
        span.setText(message);
    }
}
