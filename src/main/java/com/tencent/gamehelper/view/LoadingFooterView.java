/*
 * Footer view that inflates a loading layout holding a progress view, a loading icon and a text,
 * and exposes setters for the text and for the visibility of all three.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bili.IdRes3;
import bili.LayoutIds4;

@SuppressLint("InflateParams")
public class LoadingFooterView extends FrameLayout {

    private TextView footerText;
    private View footerProgress;

    public LoadingFooterView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied and
        // addView gives it default frame params.
        View view = inflater.inflate(LayoutIds4.view_loading_footer, null);
        addView(view);
        initViews();
    }

    private void initViews(){
        footerText = findViewById(IdRes3.footer_text);
        footerProgress = findViewById(IdRes3.footer_progress);
    }

    public void setFooterText(String text) {
        // A null text is ignored and the current text stays.
        if(text != null) {
            footerText.setText(text);
        }
    }

    /**
     * One visibility value hides or shows the progress view, the loading icon and the text
     * together.
     */
    public void setLoadingVisibility(int visibility){
        footerProgress.setVisibility(visibility);
        View loadingView = findViewById(IdRes3.footer_loading_icon);
        loadingView.setVisibility(visibility);
        loadingView = findViewById(IdRes3.footer_text);
        loadingView.setVisibility(visibility);
    }
}
