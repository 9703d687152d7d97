/*
 * Adapts a GameItem to StableIdProvider and uses its game id as the stable id; gameItem must be
 * non-null when getID is called.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter.StableIdProvider;

public class GameItemWrapper implements StableIdProvider {
    public GameItem gameItem;

    public GameItemWrapper(GameItem gameItem) {
        this.gameItem = gameItem;
    }

    @Override
    public long getID() {
        return this.gameItem.f_gameId;
    }
}
