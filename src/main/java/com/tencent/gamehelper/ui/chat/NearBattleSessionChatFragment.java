/*
 * Shows the official chat screen as the nearby co-op message list, without the menu, and opens the
 * region map when its root container is tapped.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import bili.RegionMapNavigator;

public class NearBattleSessionChatFragment extends OfficialChatFragment {

    @Override
    protected boolean shouldShowMenu() {
        // Tells the parent fragment not to show its menu.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootContainer.setVisibility(View.VISIBLE);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the region map from the host activity with the argument 4.
                RegionMapNavigator.openRegionMap(getActivity(), 4);
            }
        });
        // Set after super.onViewCreated, so this title replaces any value the parent wrote.
        titleView.setText("附近开黑消息");
    }
}
