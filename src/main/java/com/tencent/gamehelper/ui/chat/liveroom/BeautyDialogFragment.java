/*
 * Bottom-anchored dialog with one SeekBar shared by two tabs, tab 0 and tab 1. Each tab keeps its
 * own progress value in firstProgress and secondProgress. Every change on the bar is reported to
 * the BeautyListener, together with the index of the selected tab. Switching tabs loads that tab's
 * stored value back into the bar. On dismissal the fragment calls a DismissListener if one is set,
 * then the default dismiss handling runs.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import bili.IdRes4;
import bili.ResourceIds4;
import bili.StyleIds;

public class BeautyDialogFragment extends DialogFragment {

    private static final String TAG = BeautyDialogFragment.class.getSimpleName();

    public interface BeautyListener{
        /**
         * @param progress 进度值
         * @param type 当前选中的标签，0 或 1
         */
        void onBeautyChanged(int progress, int type);
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Public, so the owner can set starting values before the dialog is created. The bar loads
     * firstProgress at creation and each tab's value on a tab click.
     */
    public int firstProgress = 100;
    public int secondProgress = 0;

    private SeekBar seekBar;
    private BeautyListener listener;
    private TextView firstTab;
    private TextView secondTab;
    private int selectedTab;
    private DismissListener dismissListener;

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), StyleIds.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIds4.beauty_render_layout);
        dialog.setCanceledOnTouchOutside(true);
        Log.d(TAG, "create fragment");

        seekBar = dialog.findViewById(IdRes4.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change is passed on first, then stored under the tab selected at that
                // moment. This also covers the setProgress calls made in code.
                listener.onBeautyChanged(progress, selectedTab);
                if (selectedTab == 0) {
                    firstProgress = progress;
                } else {
                    secondProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // SeekBar fires onProgressChanged only when the value really changes. Going from 0 to 100
        // here reports progress 100 for tab 0 and writes the same 100 back into firstProgress,
        // since selectedTab is still 0.
        seekBar.setProgress(firstProgress);

        firstTab = dialog.findViewById(IdRes4.tab_live_beauty);
        secondTab = dialog.findViewById(IdRes4.tab_live_light);
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        selectedTab = 0;
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                selectedTab = 0;
                seekBar.setProgress(firstProgress);
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTab.setSelected(false);
                secondTab.setSelected(true);
                // selectedTab must change before setProgress. The listener that fires stores into
                // the current tab's slot, so doing it the other way round would overwrite the
                // previous tab's value with this tab's value.
                selectedTab = 1;
                seekBar.setProgress(secondProgress);
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the dialog window across the full width and pins it to the bottom of the
        // screen.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);



        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        DismissListener l = dismissListener;
        if (l != null) {
            l.onDismissed();
        }
        super.onDismiss(dialog);
    }
}
