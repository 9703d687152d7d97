/*
 * Edits the user's nickname inside the editor activity. The current nickname, signature and sex
 * come from the activity's intent extras, and the name is prefilled in a text field. The
 * activity's save button calls save(). An unchanged name just closes the page. A changed one is
 * sent, with the sex and signature unchanged, in a ProfileEditScene queued in the background, and
 * the page closes only when that request reports success.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.KeyboardUtil;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.ProfileEditScene;
import bili.ViewIds3;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class EditNameFragment extends BaseEditFragment {
    private EditText nameInput;
    private String nickname;
    private String signature;
    private int sex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_edit_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        sex = intent.getIntExtra("sex", 0);
        signature = intent.getStringExtra("signature");
        nameInput = getView().findViewById(ViewIds3.name_input);
        nameInput.setText(nickname);
        // Moves the cursor after the last character; skipped when the extra is missing or empty,
        // since length() would fail on a null nickname.
        if (!TextUtils.isEmpty(nickname)) {
            nameInput.setSelection(nickname.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards a resume before onViewCreated has assigned the field; otherwise the keyboard
        // opens on every resume.
        if (nameInput != null) {
            KeyboardUtil.showKeyboard(nameInput);
        }
    }

    @Override
    protected void save() {
        String name = nameInput.getText().toString();
        // TextUtils.equals counts two nulls as equal, but an empty field is not equal to a missing
        // extra: with no nickname extra, saving an empty field still sends a request.
        if (!TextUtils.equals(name, nickname)) {
            // Each request carries all three profile fields, so the sex and signature read from
            // the intent are resent as they were.
            LegacyNetScene netScene = new ProfileEditScene(sex, name, signature);
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                    if (getActivity() != null) {
                        // The result is handled on the UI thread; getActivity() is checked both
                        // here and inside the runnable because the fragment can be detached before
                        // the runnable runs.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a zero errCode and retCode close the page; on any other result
                                // it stays open with the typed name.
                                if (errCode == 0 && retCode == 0) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        } else {
            getActivity().finish();
        }
    }
}
