/*
 * Hosts a RejectRecordFragment for the reject type found in the launching intent's "rejectType"
 * extra. The fragment receives the type through the static setter before it is added to the
 * fragment container. The screen title is then chosen from the same type.
 */
package com.tencent.notification;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import bili.LayoutRes;
import bili.IdRes;

import com.tencent.gamehelper.BaseActivity;

public class RejectRecodActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_reject_record);
        RejectRecordFragment rejectRecordFragment = new RejectRecordFragment();
        // The type is set before the transaction is committed, so the fragment already holds it
        // when it is created.
        RejectRecordFragment.setRejectType(rejectRecordFragment, (RejectRecordFragment.RejectType) getIntent().getSerializableExtra("rejectType"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.fragment_container , rejectRecordFragment);
        transaction.commit();
        // Without extras no title is set, though the fragment has already been added above.
        if (getIntent() != null && getIntent().getExtras() != null) {
            rejectType = (RejectRecordFragment.RejectType) getIntent().getExtras().getSerializable("rejectType");
            switch (rejectType){
                case phone:
                    setTitle("屏蔽手机来电");
                    break;
                case message:
                    setTitle("屏蔽手机短信");
                    break;
                case notify:
                    setTitle("软件通知屏蔽");
                    break;
            }
        }


    }
    private RejectRecordFragment.RejectType rejectType;
}
