package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

/**
 * The "circleChoose" route: holds CircleChooseFragment, which reads this activity's extras. "确定"
 * returns the chosen circles as the parcelable list extra "circles" (empty: don't sync) and hands
 * the caller's "jump" back.
 */
public class CircleChooseActivity extends BaseActivity {

    private CircleChooseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_rec_circle_list);
        setTitle("同步到圈子");
        if (savedInstanceState == null) {
            fragment = new CircleChooseFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds3.fragmentContainer, fragment).commitNow();
        } else {
            fragment = (CircleChooseFragment) getSupportFragmentManager().findFragmentById(ViewIds3.fragmentContainer);
        }

        TextView functionView = getFunctionView();
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("确定");
            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK, resultOf(fragment, getIntent().getExtras()));
                    finish();
                }
            });
        }
    }

    /**
     * The answer both choose screens hand back: "circles" and the "jump" flag the caller passed
     * (as a boolean, "true" or "1").
     */
    static Intent resultOf(CircleChooseFragment fragment, Bundle extras) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("circles", fragment.getChosenCircles());
        Object jump = extras == null ? null : extras.get("jump");
        data.putExtra("jump", jump != null && ("true".equals(jump.toString()) || "1".equals(jump.toString())));
        return data;
    }
}
