package com.tencent.gamehelper.view.pagerindicator;

/**
 * What a tab of a page indicator shows.
 */
public class TabItemBinder {
    public interface TabEntry {
        String getKey();

        String getName();
    }
}
