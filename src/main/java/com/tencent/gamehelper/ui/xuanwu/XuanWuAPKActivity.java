/*
 * Hosts XuanWuFragment in fragment_container. Before the fragment is attached, it is handed the
 * background URL taken from the XUANWU_BG_URL intent extra.
 */
package com.tencent.gamehelper.ui.xuanwu;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nz.R;

/**
 * 玄武APK的下载安装界面
 */
public class XuanWuAPKActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_main_content);

        String bgUrl = "";
        Intent intent = getIntent();
        if(intent != null){
            // getStringExtra returns null when the extra is missing, so the fragment can receive
            // null rather than the empty default.
            bgUrl = intent.getStringExtra("XUANWU_BG_URL");
        }

        FragmentManager fm = getSupportFragmentManager();
        XuanWuFragment fragment = new XuanWuFragment();
        fragment.setBackgroundUrl(bgUrl);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }
}
