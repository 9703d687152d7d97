/*
 * A fragment that shows only a placeholder. It inflates its layout and has a StateViewHelper,
 * built on the layout's placeholder container and anchor, show the empty-text string taken from
 * the GameToolsManager context.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.GameToolsManager;
import bili.LayoutIds;
import bili.StateViewHelper;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseFragment;

public class BlackFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout_ attributes are not resolved
        // against a container.
        View layout = inflater.inflate(LayoutIds.BLACK_FRAGMENT_LAYOUT, null);

        StateViewHelper placeholderView = new StateViewHelper(getActivity(), (LinearLayout) layout
                .findViewById(ViewIds3.PLACEHOLDER_CONTAINER), (View) layout.findViewById(ViewIds3.PLACEHOLDER_ANCHOR));
        placeholderView.showMessage(GameToolsManager.getInstance().getContext().getString(StringRes.EMPTY_TEXT));

        return layout;
    }
}
