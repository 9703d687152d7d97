package com.tencent.gamehelper.ui.league;

import com.tencent.gamehelper.ui.main.BaseContentFragment;

public class LeagueBaseFragment extends BaseContentFragment {
    /**
     * Empty, so loading this fragment's content does nothing.
     */
    @Override
    public void loadContent() {

    }
}
