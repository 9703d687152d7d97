/*
 * Edits the profile signature. onViewCreated reads nickname, signature and sex from the activity's
 * intent and fills the text field with the signature. save(), called from the activity's save
 * button, sends a ProfileEditScene with the new text and the unchanged nickname and sex when the
 * text differs. An unchanged signature closes the page at once, while a changed one closes it only
 * when the background request reports success.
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

public class EditSignatureFragment extends BaseEditFragment {

    private EditText signatureInput;
    private String nickname;
    private String signature;
    private int sex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_edit_signature, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        signature = intent.getStringExtra("signature");
        sex = intent.getIntExtra("sex", 0);
        signatureInput = getView().findViewById(ViewIds3.signature_input);
        signatureInput.setText(signature);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards a resume before onViewCreated has assigned the field; otherwise the keyboard
        // opens on every resume.
        if (signatureInput != null) {
            KeyboardUtil.showKeyboard(signatureInput);
        }
    }

    @Override
    protected void save() {
        String sign = signatureInput.getText().toString();
        // TextUtils.equals counts two nulls as equal, but with a missing signature extra an empty
        // field compares as an empty string against null, so it differs and is sent.
        if (!TextUtils.equals(sign, signature)) {
            // Each request carries all three profile fields, so the nickname and sex from the
            // intent are resent unchanged.
            LegacyNetScene netScene = new ProfileEditScene(sex, nickname, sign);
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                    if (getActivity() != null) {
                        // The result is posted to the UI thread; the activity is checked again
                        // inside because the fragment can be detached before the runnable runs.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a zero errCode and retCode close the page; on any other result
                                // it stays open.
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
