/*
 * Defines a fixed set of numbered action identifiers; each is a shared constant, and getValue
 * returns its integer.
 */
package com.tencent.gamehelper.stat.app;

public class AppActionId {


    public static final AppActionId action_view_dynamic = new AppActionId(1);
    public static final AppActionId action_view_picture = new AppActionId(2);
    public static final AppActionId action_view_video = new AppActionId(3);

    private int actionId;
    private AppActionId(int actionId) {
        this.actionId = actionId;
    }
    public int getValue() {
        return actionId;
    }
}
