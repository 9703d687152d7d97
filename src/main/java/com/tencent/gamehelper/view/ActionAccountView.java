/*
 * Compound view that fills itself from its own layout. It keeps a cover view and a nickname label,
 * and gives the label a fixed text when built.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.nz.R;

public class ActionAccountView extends LinearLayout {
    private View coverView;
    private TextView nicknameView;

    public ActionAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context){
        // Passing `this` as the root attaches the inflated children to this layout, which is why
        // the `findViewById` calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_action_account,this);
        coverView = findViewById(R.id.view_action_account_cover);
        nicknameView = (TextView) findViewById(R.id.view_action_account_nickname);
        nicknameView.setText("aaaaaaaaaaaaaaaa");
    }

}
