package com.tencent.gamehelper.event;

import bili.GameEventListener;

/**
 * A screen that takes id events through its own {@link EventCenter}.
 */
public interface EventListener extends GameEventListener {
}
