/*
 * Shows a permission-tips dialog as a DialogFragment. onCreateView inflates the layout,
 * onViewCreated wires the confirm button and picks which title and permission rows appear, and
 * onResume fixes the window width at 330dp. onActivityCreated makes the dialog non-cancelable, so
 * back presses and outside touches do not close it, and the confirm button is the only way out it
 * offers. A caller sets confirmListener before the click, and it runs after the dismiss.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bili.GameToolsManager;
import bili.FloatDensityUtil;
import bili.LayoutIds4;
import bili.IdRes3;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.gamehelper.manager.GameManager;

public class StartRuntimePermissionTipsDialog extends DialogFragment {

    /**
     * Kept only in this instance's field, so a fragment the system recreates starts with it null,
     * and a confirm click then only dismisses.
     */
    private View.OnClickListener confirmListener;

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds4.dialog_start_runtime_permission_tips, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These come after super so they are the last cancel settings applied to the dialog; with
        // them neither the back key nor an outside touch closes it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceUtils.getScreenWidth(getContext());
        // Only the window width changes, to 330dp converted to pixels; the height keeps the
        // window's current value, and a missing dialog skips the change.
        int widthPix = FloatDensityUtil.dipToPx(getContext(),330);
        Dialog dialog = getDialog();
        if(dialog != null){
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = widthPix;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(IdRes3.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the activity is finishing or destroyed a click does nothing, neither
                // dismissing nor calling the listener.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    try {
                        dismiss();
                    } catch (Exception e) {

                    }
                    // Runs after dismiss, also when dismiss threw, and receives the clicked button
                    // as its view.
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            }
        });
        setupPermissionViews(view);
    }

    /**
     * 根据当前游戏设置权限项的显示以及标题文案
     */
    private void setupPermissionViews(View rootView) {
        // The title text is replaced only when isCFIP is true; otherwise the layout's own title
        // stays.
        if (GameManager.isCFIP()){
            TextView textView = rootView.findViewById(IdRes3.permission_tips_title);
            textView.setText("掌上穿越火线请求开启以下权限");
        }
        // For every game id except 10014 the three general rows are made visible; for 10014 they
        // keep the visibility the layout gives them. Id 1001 gets those three rows plus the
        // game-specific row.
        if (GameToolsManager.getInstance().getGameId() != 10014) {
            rootView.findViewById(IdRes3.permission_item_first).setVisibility(View.VISIBLE);
            rootView.findViewById(IdRes3.permission_item_second).setVisibility(View.VISIBLE);
            rootView.findViewById(IdRes3.permission_item_third).setVisibility(View.VISIBLE);

        }
        if (GameToolsManager.getInstance().getGameId() == 1001){
            rootView.findViewById(IdRes3.permission_item_game_specific).setVisibility(View.VISIBLE);
        }
    }
}
