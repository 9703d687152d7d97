/*
 * Builds a confirmation dialog that shows the value chosen by sex, either a count figure or a
 * message when there is none, and a red positive button. The caller must call setOptions before
 * the dialog is shown; onAttach stores the host activity, and onCreateDialog then reads the stored
 * options once to fill an inflated layout. Both button clicks are passed to the supplied callback,
 * which receives this fragment.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bili.DrawableIds3;
import bili.LayoutIds;
import bili.StringRes;
import bili.StyleIds2;
import bili.ViewIds3;

public class DialogConfirmSex extends DialogFragment {
    /**
     * Both methods get the fragment itself, so the caller can act on or look up the dialog that
     * was clicked.
     */
    public interface SexConfirmCallback {
        void onPositiveClick(DialogFragment dialogFragment);
        void onNegativeClick(DialogFragment dialogFragment);
    }

    private Activity activity;
    /**
     * Only 1, 2 and 0 are handled; any other value leaves the icon and label as the layout defines
     * them.
     */
    private int sex;
    private int count;
    private SexConfirmCallback callback;

    /**
     * Stores plain fields read by onCreateDialog, so calling it after the dialog has been created
     * changes nothing on screen.
     */
    public void setOptions(int sex,int count,SexConfirmCallback callback){
        this.sex = sex;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateDialog needs this activity for both the themed builder context and the inflater;
        // the fragment lifecycle calls onAttach before onCreateDialog.
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveHint = getResources().getString(StringRes.sexConfirmHint);
        SpannableString spannableString = new SpannableString(positiveHint);
        // The span covers the whole hint, so the entire positive button label is red.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,positiveHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, StyleIds2.dialogTheme));
        LayoutInflater inflater = activity.getLayoutInflater();

        // No parent is given because the builder attaches the view through setView.
        View view = inflater.inflate(LayoutIds.dialog_confirm_sex,null);
        TextView countView = view.findViewById(ViewIds3.countMessage);
        ImageView sexIcon = view.findViewById(ViewIds3.sexIcon);
        TextView sexLabel = view.findViewById(ViewIds3.sexLabel);

        builder
                .setView(view)
                .setPositiveButton(spannableString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is null when setOptions was not called, for example after
                        // the system recreates the fragment; the click then only closes the dialog.
                        if (callback != null) callback.onPositiveClick(DialogConfirmSex.this);
                    }
                })
                .setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNegativeClick(DialogConfirmSex.this);
                    }
                });
        // For example, a count of 3 is formatted into the count message; 0 or any negative value
        // clears that text, hides the count label and shows the no-count message instead.
        if(count > 0){
            SpannableString countString = new SpannableString(String.valueOf(count > 0? count:0));
            countString.setSpan(new ForegroundColorSpan(Color.RED),0,countString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(Html.fromHtml(String.format(getResources().getString(StringRes.countFormat),countString)));
        } else {
            countView.setText("");
            view.findViewById(ViewIds3.countLabel).setVisibility(View.GONE);
            TextView noCountText = view.findViewById(ViewIds3.noCountText);
            noCountText.setText(getResources().getString(StringRes.noCountMessage));
        }
        if(sex == 1){
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(DrawableIds3.male_icon);
            sexLabel.setText(getResources().getString(StringRes.sexLabelFormat,"男"));
        } else if(sex == 2){
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(DrawableIds3.female_icon);
            sexLabel.setText(getResources().getString(StringRes.sexLabelFormat,"女"));
        } else if(sex == 0){
            // With 0 the icon is hidden entirely, so only the label text is shown.
            sexIcon.setVisibility(View.GONE);
            sexLabel.setText(getResources().getString(StringRes.sexLabelFormat,"不展示"));
        }
        return builder.create();
    }
}
