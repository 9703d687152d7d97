/*
 * Fills the activity's list, search input and confirm button fields from a view by id, and clears
 * them again on unbind.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ResId;

import butterknife.Unbinder;

public class BattleSelectFighterActivity_ViewBinding implements Unbinder {
    private BattleSelectFighterActivity target;

    @UiThread
    public BattleSelectFighterActivity_ViewBinding(BattleSelectFighterActivity target) {
        // Without an explicit source view, the window's decor view is searched, which covers the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BattleSelectFighterActivity_ViewBinding(BattleSelectFighterActivity target, View source) {
        this.target = target;

        target.mListView = ViewBindingUtils.findViewAsType(source, ResId.fighterList, "field 'mListView'", ListView.class);
        target.mEditText = ViewBindingUtils.findViewAsType(source, ResId.searchInput, "field 'mEditText'", EditText.class);
        target.mTvSure = ViewBindingUtils.findViewAsType(source, ResId.sureButton, "field 'mTvSure'", TextView.class);
    }

    @Override
    public void unbind() {
        BattleSelectFighterActivity target = this.target;
        // unbind works once: target is nulled before the fields are cleared, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEditText = null;
        target.mTvSure = null;
    }
}
