/*
 * Defines a fixed set of report action kinds. Each shared constant pairs the integer that Behavior
 * stores in its action-type column with a display label.
 */
package com.tencent.gamehelper.stat.app;

/**
 * Desc: App动作枚举类
 */
public class AppActionType {
    public static final AppActionType action_type_view = new AppActionType(0,"曝光");
    public static final AppActionType action_type_click = new AppActionType(1,"点击");
    public static final AppActionType action_type_like = new AppActionType(2,"点赞");
    public static final AppActionType action_type_comment = new AppActionType(3,"评论");
    public static final AppActionType action_type_dislike = new AppActionType(4,"踩");
    public static final AppActionType action_type_foward = new AppActionType(5,"转发");

    private int actionId;
    private String actionName;
    /**
     * The constructor is private, so the six constants above are the only instances, and they can
     * be compared by identity.
     */
    private AppActionType(int actionId, String actionName) {
        this.actionId = actionId;
        this.actionName = actionName;
    }

    public int getActionId() {
        return actionId;
    }


    public String getActionName() {
        return actionName;
    }

    @Override
    public String toString() {
        return "AppActionType{" +
                "actionId=" + actionId +
                ", actionName='" + actionName + '\'' +
                '}';
    }
}
