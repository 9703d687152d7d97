/*
 * Wraps a Channel so it can act as a FixedSubPageAdapter.StableIdProvider, using the raw channelId
 * without the masking that getChannelId applies.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;

public class ChannelWrapper implements FixedSubPageAdapter.StableIdProvider {
    private Channel channel;

    public ChannelWrapper(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public long getID() {
        return channel.channelId;
    }
}
