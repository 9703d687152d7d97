package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import bili.IdRes3;
import bili.LayoutIds;
import bili.StatReporter;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

/**
 * 个人主页编辑页
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    private BaseEditFragment fragment = null;
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_edit);
        Intent data = getIntent();
        setTitle(data.getStringExtra("title"));
        if (getFunctionView() != null) {
            getFunctionView().setVisibility(View.VISIBLE);
            getFunctionView().setOnClickListener(this);
            getFunctionView().setText(getResources().getString(StringRes.save_text));
        }
        // 1 is name, 2 is signature and 3 is sex, as the profile screens send them; any other value
        // adds no fragment, and the save button then does nothing.
        type = data.getIntExtra("type", 0);
        switch (type) {
            case 1:
                fragment = new EditNameFragment();
                break;
            case 2:
                fragment = new EditSignatureFragment();
                break;
            case 3:
                fragment = new EditSexFragment();
                break;
        }

        // On recreation the fragment manager restores the added fragment itself, so adding again
        // would stack a second one; the restored one is used instead.
        if (savedInstanceState != null) {
            fragment = (BaseEditFragment) getSupportFragmentManager().findFragmentById(ViewIds3.fragment_container);
        } else if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds3.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes3.function_text) {
            if (fragment != null) {
                // Reported on every save click, even when nothing changed.
                switch (type) {
                    case 1:
                        StatReporter.report("23315", "3");
                        break;
                    case 2:
                        StatReporter.report("23316", "3");
                        break;
                    case 3:
                        StatReporter.report("23317", "3");
                        break;
                }
                fragment.save();
            }
        }
    }

}
