/*
 * Builds and shows CommonDialog popups from fixed layouts and passes button taps to a
 * DialogInterface.OnClickListener as BUTTON_POSITIVE or BUTTON_NEGATIVE. Each show method sets its
 * layout with setContentView, fills the views it finds by id, wires the click handlers, calls show
 * and returns the dialog already on screen. All four make the dialog cancel on an outside touch.
 * Three of them hide the close button through setCloseVisible, which must run after setContentView
 * so that findViewById can reach it. They differ in who dismisses: showCustomViewDialog and
 * showTextDialog dismiss on a tap, while showTwoButtonDialog and showSingleButtonDialog leave that
 * to the listener.
 */
package bili;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.wegame.common.ui.dialog.CommonDialog;

public class CommonDialogHelper {


    /**
     * The title string is shown in messageText and the title bar is hidden. messageView, when not
     * null, is appended to the LinearLayout contentLayout. listener must not be null, since both
     * buttons call it directly, and neither button dismisses the dialog.
     */
    public static CommonDialog showTwoButtonDialog(@NonNull Context context, View messageView,
                                                   @NonNull String title, @NonNull String cancelText,
                                                   @NonNull String okText, @NonNull DialogInterface.OnClickListener listener){
        CommonDialog dialog = new CommonDialog(context, DialogStyles.commonDialog);
        dialog.setContentView(LayoutIds4.twoButtonDialog);
        dialog.setCanceledOnTouchOutside(true);
        setCloseVisible(false, dialog);
        // The title bar is dropped because the title text goes into messageText below.
        dialog.findViewById(IdRes3.titleLayout).setVisibility(View.GONE);
        LinearLayout subLayout = (LinearLayout) dialog.findViewById(IdRes3.contentLayout);
        if (messageView != null) {
            subLayout.addView(messageView);
        }
        ((TextView) dialog.findViewById(IdRes3.messageText)).setText(title);
        TextView cancleButton = (TextView) dialog.findViewById(IdRes3.negativeText);
        TextView okButton = (TextView) dialog.findViewById(IdRes3.positiveText);
        cancleButton.setText(cancelText);
        okButton.setText(okText);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * view is added to a FrameLayout contentLayout, so this layout's contentLayout must be a
     * FrameLayout, unlike the LinearLayout in the other layouts. listener may be null. Only the ok
     * button ever reports to it.
     */
    public static CommonDialog showCustomViewDialog(Context context, String title, View view, String okText,
                                                    String cancelText, final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context, DialogStyles.commonDialog);
        dialog.setContentView(LayoutIds4.customViewDialog);
        dialog.setCanceledOnTouchOutside(true);
        setCloseVisible(false, dialog);

        FrameLayout subLayout = (FrameLayout) dialog.findViewById(IdRes3.contentLayout);
        // Full width and content height, centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        subLayout.addView(view, params);

        TextView titleTv = (TextView) dialog.findViewById(IdRes3.titleText);
        titleTv.setText(title);
        TextView okButton = (TextView) dialog.findViewById(IdRes3.positiveButton);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        TextView cancleButton = (TextView) dialog.findViewById(IdRes3.negativeButton);
        cancleButton.setText(cancelText);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so the listener hears nothing of this tap.
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Each null argument hides its own part: a null title hides titleLayout and a null message
     * hides messageLayout. One null button text hides that button, and both null hides the whole
     * button row and divider. For example, okText "OK" with cancelText null keeps buttonLayout
     * visible but hides negativeButton.
     */
    public static CommonDialog showTextDialog(Context context, String title, CharSequence message, CharSequence okText, CharSequence cancelText, final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context, DialogStyles.commonDialog);
        dialog.setContentView(LayoutIds4.textDialog);
        dialog.setCanceledOnTouchOutside(true);
        setCloseVisible(false, dialog);

        if (title != null) {
            TextView titleTv = (TextView) dialog.findViewById(IdRes3.titleText);
            titleTv.setText(title);
        } else {
            // set dialog title invisible
            dialog.findViewById(IdRes3.titleLayout).setVisibility(View.GONE);
        }

        if (message != null) {
            TextView messageTv = (TextView) dialog.findViewById(IdRes3.messageText);
            messageTv.setText(message);
        } else {
            // set dialog message invisible
            dialog.findViewById(IdRes3.messageLayout).setVisibility(View.GONE);
        }

        if ((okText == null) && (cancelText == null)) {
            // set dialog bottom invisible
            dialog.findViewById(IdRes3.buttonDivider).setVisibility(View.GONE);
            dialog.findViewById(IdRes3.buttonLayout).setVisibility(View.GONE);
        } else {
            dialog.findViewById(IdRes3.buttonLayout).setVisibility(View.VISIBLE);

            if (okText != null) {
                TextView okButton = (TextView) dialog.findViewById(IdRes3.positiveText);
                okButton.setText(okText);
                // The label goes to positiveText but the click is caught on the positiveButton
                // container. Dismiss runs before the listener, so the listener sees a dialog that
                // is already closing.
                dialog.findViewById(IdRes3.positiveButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                dialog.findViewById(IdRes3.positiveButton).setVisibility(View.GONE);
            }

            if (cancelText != null) {
                TextView cancleButton = (TextView) dialog.findViewById(IdRes3.negativeText);
                cancleButton.setText(cancelText);
                dialog.findViewById(IdRes3.negativeButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                dialog.findViewById(IdRes3.negativeButton).setVisibility(View.GONE);
            }
        }

        // extraLayout is hidden on every path through this method.
        dialog.findViewById(IdRes3.extraLayout).setVisibility(View.GONE);

        dialog.show();
        return dialog;
    }

    /**
     * The one button uses the negativeText view and reports BUTTON_NEGATIVE, not BUTTON_POSITIVE.
     * setCloseVisible is not called, so the close button stays as the layout declares it. listener
     * must not be null and the tap does not dismiss.
     */
    public static CommonDialog showSingleButtonDialog(Context context, View messageView, String okText,  final DialogInterface.OnClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context, DialogStyles.commonDialog);
        dialog.setContentView(LayoutIds4.singleButtonDialog);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout subLayout = (LinearLayout) dialog.findViewById(IdRes3.contentLayout);
        if (messageView != null) {
            subLayout.addView(messageView);
        }

        TextView okButton = (TextView) dialog.findViewById(IdRes3.negativeText);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * If the current layout has no closeButton this does nothing. When visible is true it shows
     * the button and makes a tap dismiss the dialog. Every caller here passes false.
     */
    private static void setCloseVisible(boolean visible, final CommonDialog dialog) {
        ImageView mCloseButton = (ImageView) dialog.findViewById(IdRes3.closeButton);
        if (mCloseButton == null)  {
            return;
        }

        if (visible) {
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        else {
            mCloseButton.setVisibility(View.GONE);
        }
    }
}
