package com.tencent.gamehelper.ui.personhomepage.editor;

import com.tencent.gamehelper.BaseFragment;

/**
 * Base fragment for the edit activity
 */
public abstract class BaseEditFragment extends BaseFragment {

    /**
     * Called from the activity's save button; each page decides whether to send a request or
     * simply finish.
     */
    protected abstract void save();
}
