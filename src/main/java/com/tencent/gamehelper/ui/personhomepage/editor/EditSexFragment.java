/*
 * Lets the user pick a sex from three rows and saves it through a confirmation dialog.
 * onViewCreated reads the current sex, nickname, signature and user id from the activity's intent
 * and marks the matching row. onClick moves the mark and records the choice in selectedSex.
 * save(), called from the activity's save button, compares that choice with the original. A change
 * looks up the user's cached AppContact, shows DialogConfirmSex with the contact's remaining
 * change count, and on confirmation sends a ProfileEditScene with the new sex and the unchanged
 * nickname and signature.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ProfileEditScene;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.personhomepage.DialogConfirmSex;

import org.json.JSONObject;

/**
 * Sex编辑页
 */
public class EditSexFragment extends BaseEditFragment implements View.OnClickListener {
    /**
     * Sex as passed in; only a choice that differs from this opens the dialog and can lead to a
     * request.
     */
    private int originalSex;
    private String nickname;
    private String signature;
    /**
     * Current choice: 0 marks the secret row, 1 the male row and 2 the female row, and this value
     * is what ProfileEditScene receives.
     */
    private int selectedSex;
    /**
     * Kept as a string and parsed to a long only when the contact is looked up in save().
     */
    private String userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_edit_sex, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        originalSex = intent.getIntExtra("sex", 0);
        userId = intent.getStringExtra("userId");
        signature = intent.getStringExtra("signature");
        selectedSex = originalSex;
        // The rows are looked up in the activity's view hierarchy, while the check marks below are
        // looked up in this fragment's view.
        getActivity().findViewById(ViewIds3.male_item).setOnClickListener(this);
        getActivity().findViewById(ViewIds3.female_item).setOnClickListener(this);
        getActivity().findViewById(ViewIds3.secret_item).setOnClickListener(this);
        // A value outside 0 to 2 leaves all three check marks as the layout inflated them, and
        // selectedSex keeps that value until a row is clicked.
        switch (selectedSex) {
            case 0:
                getView().findViewById(ViewIds3.secret_check).setVisibility(View.VISIBLE);
                break;
            case 1:
                getView().findViewById(ViewIds3.male_check).setVisibility(View.VISIBLE);
                break;
            case 2:
                getView().findViewById(ViewIds3.female_check).setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void save() {
        if (selectedSex != originalSex) {
            // The user id string is parsed to a long for the cache lookup; if no contact is found,
            // save() returns with no dialog and the page stays open.
            final AppContact contact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(userId));
            if (contact == null) return;
            DialogConfirmSex dialogConfirmSex = new DialogConfirmSex();
            // The dialog receives the new choice and the contact's f_sexTimes. The count is read
            // again on a positive click, and at zero or below nothing is sent and the page stays
            // open.
            dialogConfirmSex.setOptions(selectedSex, contact.f_sexTimes, new DialogConfirmSex.SexConfirmCallback() {
                @Override
                public void onPositiveClick(DialogFragment dialog) {
                    if (contact.f_sexTimes > 0) {
                        LegacyNetScene netScene = new ProfileEditScene(selectedSex, nickname, signature);
                        netScene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                                // The activity is captured once so the runnable finishes that same
                                // instance. The page closes on any errCode or retCode, not only on
                                // success.
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    });
                                }
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(netScene);
                    }
                }

                // Cancelling does nothing here; selectedSex keeps the new choice, so pressing save
                // again shows the dialog again.
                @Override
                public void onNegativeClick(DialogFragment dialog) {
                }
            });
            dialogConfirmSex.show(getActivity().getSupportFragmentManager(), "sex_confirm");
        } else {
            // An unchanged choice closes the page without a request.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each row shows its own check mark, hides the other two and sets selectedSex; nothing is
        // sent until save(). For example, tapping female and then secret leaves selectedSex at 0
        // with only secret_check visible.
        int i = view.getId();
        if (i == ViewIds3.male_item) {
            getView().findViewById(ViewIds3.male_check).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.female_check).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.secret_check).setVisibility(View.GONE);
            selectedSex = 1;

        } else if (i == ViewIds3.female_item) {
            getView().findViewById(ViewIds3.male_check).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.female_check).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.secret_check).setVisibility(View.GONE);
            selectedSex = 2;
        } else if (i == ViewIds3.secret_item) {
            getView().findViewById(ViewIds3.male_check).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.female_check).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.secret_check).setVisibility(View.VISIBLE);
            selectedSex = 0;
        }
    }
}
