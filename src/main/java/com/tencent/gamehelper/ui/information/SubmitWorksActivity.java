/*
 * Hosts a SubmitWorksFragment in fragment_container with the action bar hidden. The
 * submit_work_type extra, or 1 when the extra is absent, is passed to the fragment as an argument.
 * After recreation, the fragment already in the container is reused instead of a new one being
 * added.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;

public class SubmitWorksActivity extends BaseActivity
{
    private SubmitWorksFragment worksFragment;

    @Override
    public void onBackPressed()
    {
        if (worksFragment != null)
        {
            worksFragment.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds5.activity_submit_works);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        // Stays 0 only when the activity has no intent.
        int workType = 0;
        if (getIntent() != null)
        {
            workType = getIntent().getIntExtra("submit_work_type", 1);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(IdRes.fragment_container) instanceof SubmitWorksFragment)
        {
            worksFragment = (SubmitWorksFragment) fragmentManager.findFragmentById(IdRes.fragment_container);
            return;
        }
        worksFragment = new SubmitWorksFragment();
        Bundle args = new Bundle();
        args.putInt("submit_work_type", workType);
        worksFragment.setArguments(args);
        fragmentManager.beginTransaction().add(IdRes.fragment_container, worksFragment).commitAllowingStateLoss();
    }
}
