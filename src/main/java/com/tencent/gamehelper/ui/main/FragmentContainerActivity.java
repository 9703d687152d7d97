/*
 * A generic host that shows any Fragment class passed by intent. startFragment packs the class,
 * the title and the caller's extras into the intent. onCreate instantiates the class with those
 * same extras as its arguments and adds it on first creation only.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.BaseActivity;

public class FragmentContainerActivity extends BaseActivity {
    public static final void startFragment(Context context, String id, Class<? extends Fragment
                                                   > fragmentClass, Bundle params, int requestCode){
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragment", fragmentClass);
        intent.putExtra("title", id);
        intent.putExtras(params);
        // The requestCode takes effect only when the context is an Activity. From any other
        // context the screen is started without a result.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds4.FRAGMENT_CONTAINER_LAYOUT);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        Fragment fragment = Fragment.instantiate(this, ((Class) intent.getSerializableExtra("fragment")).getName());
        fragment.setArguments(intent.getExtras());
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only when there is no saved state. The instance built above then goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes3.FRAGMENT_HOLDER, fragment).commitAllowingStateLoss();
        }
    }
}
