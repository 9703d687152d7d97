/*
 * Lists the deactivation conditions the account does not meet, using the parcelable list passed in
 * the intent and adding one inflated row with each entry's desc text. Its close button returns
 * result 10000, which makes the screen that opened it with request 900 finish as well.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.LayoutIds;
import bili.ViewIds;

import com.tencent.gamehelper.ui.account.deactive.conditions.Conditions;

import java.util.ArrayList;
import java.util.List;

public class DeactiveConditionsListActivity extends DeactiveBaseActivity {

     public static final void start(Activity activity, ArrayList<Conditions> list, int requestCode) {
         // A null list opens nothing. An empty list still opens the screen, just with no rows.
         if(list == null) {
             return;
         }
         Intent intent = new Intent(activity, DeactiveConditionsListActivity.class);
         // This extra needs Conditions to be Parcelable. onCreate reads the list back under the
         // same "conditions" key.
         intent.putParcelableArrayListExtra("conditions", list);
         activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deactiveConditionsList);
        setTitle("无法注销");
        conditions = getIntent().getParcelableArrayListExtra("conditions");
        ViewGroup conditionsContainer = findViewById(ViewIds.conditionsContainer);
        for(int i = 0 ; i < conditions.size() ; i ++) {
            Conditions condition = conditions.get(i);
            // attachToRoot is false, so the row takes the container's layout params but is only
            // added to the container by the explicit addView below.
            View conditionView = LayoutInflater.from(this).inflate(LayoutIds.conditionItem, conditionsContainer, false);
            TextView desc = conditionView.findViewById(ViewIds.conditionText);
            desc.setText(condition.desc);
            conditionsContainer.addView(conditionView);
        }
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(10000);
                finish();
            }
        });
    }

    private List<Conditions> conditions;

}
