package com.tencent.gamehelper.ui.league;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

public class LeagueBaseFragment extends BaseContentFragment {
    /**
     * Empty, so a refresh request on this fragment does nothing.
     */
    @Override
    public void refreshData() {

    }
}
