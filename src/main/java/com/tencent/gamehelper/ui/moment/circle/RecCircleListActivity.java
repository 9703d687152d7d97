/*
 * Hosts a CircleMomentRecFragment built from the "rec_circle_source" intent extra, which also sets
 * the title and whether a finish button is shown.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

/**
 * 圈子推荐列表页面
 */
public class RecCircleListActivity extends BaseActivity {

    private void setupContent(){
        setContentView(LayoutIds.activity_rec_circle_list);

        setTitle("关注圈子");
        // Stays 0 when there is no intent or no extra, giving the default title and a finish
        // button.
        int source = 0;
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getIntExtra("rec_circle_source", 0);
            // Sources 2 and 3 replace the default title.
            if (source == 2 || source == 3){
                setTitle("全部圈子");
            }
        }

        // Every source except 3 gets a "完成" button that closes the screen.
        if (source != 3) {
            TextView functionView = getFunctionView();
            functionView.setText("完成");
            functionView.setVisibility(View.VISIBLE);
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The fragment receives the same source, which it passes on to its adapter.
        CircleMomentRecFragment fragment = CircleMomentRecFragment.newInstance(source);
        getSupportFragmentManager()
                .beginTransaction().add(ViewIds3.fragmentContainer, fragment).commitAllowingStateLoss();

        // The divider is hidden only if the layout contains one.
        if (findViewById(ViewIds3.divider) != null) {
            findViewById(ViewIds3.divider).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

}
