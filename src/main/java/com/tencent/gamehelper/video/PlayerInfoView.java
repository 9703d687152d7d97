/*
 * Extends PlayerView with two info overlays, a full one and a simple one, which are child views
 * found by their ids. addFullLayout and addSimpleLayout swap them: each calls initViews on the
 * other overlay and removes it. Each then creates its own overlay only if none is attached, wires
 * it to configVideo, controller and fullScreenListener, and sets the inherited player field to the
 * overlay's callback. The other methods forward state to whichever overlay is attached and do
 * nothing when it is absent.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bili.IdRes;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.video.uicontroller.InfoUIFullLayout;
import com.tencent.gamehelper.video.uicontroller.InfoUISimpleLayout;

public class PlayerInfoView extends PlayerView {
    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds or removes no view; it only unmutes the simple overlay when that overlay is attached.
     */
    public void showSimpleLayout() {
        InfoUIFullLayout infoUIFullLayout = findViewById(IdRes.info_full_layout);
        InfoUISimpleLayout infoUISimpleLayout = findViewById(IdRes.info_simple_layout);
        if (infoUISimpleLayout!=null) {
            infoUISimpleLayout.unmute();
        }
    }

    /**
     * Leaves the layout as it is and asks the simple overlay, if attached, to sync its silence
     * state.
     */
    public void hideSimpleLayout() {
        InfoUIFullLayout infoUIFullLayout = findViewById(IdRes.info_full_layout);
        InfoUISimpleLayout infoUISimpleLayout = findViewById(IdRes.info_simple_layout);
        if (infoUISimpleLayout!=null) {
            infoUISimpleLayout.syncSilenceState();
        }
    }

    /**
     * Calls onDestroy on the full overlay, if attached, without removing it. The contact then goes
     * to the simple overlay only, whose onDestroy redraws it.
     */
    public void setContact(Contact mContact) {
        InfoUIFullLayout infoUIFullLayout = findViewById(IdRes.info_full_layout);
        if (infoUIFullLayout!=null) {
            infoUIFullLayout.onDestroy();
        }

        InfoUISimpleLayout infoUISimpleLayout = findViewById(IdRes.info_simple_layout);
        if (infoUISimpleLayout!=null) {
            infoUISimpleLayout.setContact(mContact);
            infoUISimpleLayout.onDestroy();
        }
    }

    @Override
    protected void addFullLayout() {
        InfoUISimpleLayout simpleLayout = findViewById(IdRes.info_simple_layout);
        if (simpleLayout!=null) {
            simpleLayout.initViews();
            removeView(simpleLayout);
        }
        int id = IdRes.info_full_layout;
        InfoUIFullLayout controlEx = findViewById(id);
        // The null check keeps repeated calls from stacking a second full overlay, and player is
        // reassigned only when a new overlay is made.
        if (controlEx == null) {
            controlEx = new InfoUIFullLayout(getContext(), configVideo, controller);
            controlEx.setId(id);
            controlEx.setPresenter(fullScreenListener);
            controlEx.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player = controlEx.getPlayerCallback();
            addView(controlEx);
        }
    }

    @Override
    protected void addSimpleLayout() {
        InfoUIFullLayout fullLayout = findViewById(IdRes.info_full_layout);
        if (fullLayout!=null) {
            fullLayout.initViews();
            removeView(fullLayout);
        }
        int id = IdRes.info_simple_layout;
        InfoUISimpleLayout controlEx = findViewById(id);
        if (controlEx == null) {
            controlEx = new InfoUISimpleLayout(getContext(), configVideo, controller);
            controlEx.setId(id);
            controlEx.setPresenter(fullScreenListener);
            controlEx.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player = controlEx.getPlayerCallback();
            // INVISIBLE rather than GONE keeps the close button's space in the layout, and this
            // check runs only when a new simple overlay is built.
            if (hideCloseButton) {
                controlEx.findViewById(IdRes.btn_close).setVisibility(View.INVISIBLE);
            }
            addView(controlEx);
        }
    }

}
