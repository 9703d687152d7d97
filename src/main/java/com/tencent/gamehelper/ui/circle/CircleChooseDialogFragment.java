package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import bili.IdRes4;
import bili.ViewIds3;

import com.tencent.gamehelper.nz.R;

/**
 * The "circleChooseFragment" route: CircleChooseFragment in a dialog, with the same arguments.
 * Confirming hands the choice to the target fragment's onActivityResult under the target request
 * code, as CircleChooseActivity's result ("circles", "jump"); cancelling only closes.
 */
public class CircleChooseDialogFragment extends DialogFragment {

    private CircleChooseFragment chooseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_choose_dialog_fragment, container, false);
        view.findViewById(IdRes4.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment target = getTargetFragment();
                if (target != null && chooseFragment != null) {
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                            CircleChooseActivity.resultOf(chooseFragment, getArguments()));
                }
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(IdRes4.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            chooseFragment = new CircleChooseFragment();
            chooseFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(ViewIds3.fragmentContainer, chooseFragment).commitNow();
        } else {
            chooseFragment = (CircleChooseFragment) getChildFragmentManager().findFragmentById(ViewIds3.fragmentContainer);
        }
    }
}
