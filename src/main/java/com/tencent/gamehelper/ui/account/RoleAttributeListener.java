package com.tencent.gamehelper.ui.account;

/**
 * The role attribute page's state as its role screens see it: whether it is blocked, loading or
 * editable, and when it is entered.
 */
public interface RoleAttributeListener {

    boolean isBlocked();

    void setLoading(boolean show);

    void setEditable(boolean editable);

    void onPageEnter();
}
