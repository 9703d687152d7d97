/*
 * Agree card that inflates its own layout and wires a single button. A tap posts a task to the
 * main handler. That task joins the battle through BattleJoinHelper when msgInfo is set, calls
 * listener.onAgree when a listener is set, and always shows a toast.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.AgreeListener;
import bili.BattleJoinHelper;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.TGTToast;

public class RegionBattleAgreeView extends RelativeLayout {

    /**
     * Used both to inflate the layout and as the context passed to BattleJoinHelper.join.
     */
    private Context context;
    private MsgInfo msgInfo;
    private LinearLayout container;
    private TextView titleView;
    private TextView descView;
    private Button agreeButton;
    private AgreeListener listener;

    public RegionBattleAgreeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RegionBattleAgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout as children of this view.
        LayoutInflater.from(context).inflate(LayoutIds.J5, this);

        container = (LinearLayout) findViewById(ViewIds3.gd);
        titleView = (TextView) findViewById(ViewIds3.b6);
        descView = (TextView) findViewById(ViewIds3.Jc);
        agreeButton = (Button) findViewById(ViewIds3.E7);
        // clickListener is a field initializer, so it is assigned after super() returns and before
        // initViews runs; it is therefore not null here.
        agreeButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.E7) {
                // Posting defers the join, the callback and the toast until after the current
                // click dispatch finishes.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (msgInfo != null) {
                            BattleJoinHelper.join(context, msgInfo);
                        }
                        if (listener != null) {
                            listener.onAgree();
                        }

                        TGTToast.showToast("go!");
                    }
                });
            }
        }
    };

}
