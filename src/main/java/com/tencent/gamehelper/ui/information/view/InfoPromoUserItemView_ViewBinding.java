/*
 * Extends the base binding: once the base constructor fills the base fields, it also fills
 * InfoPromoUserItemView's own mListView with the same list_view. unbind is inherited and nulls the
 * two base-class fields.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import com.meetme.android.horizontallistview.InsideHorizontalListView;

public class InfoPromoUserItemView_ViewBinding extends InfoPromoBaseItemView_ViewBinding
{
    private InfoPromoUserItemView target2;

    @UiThread
    public InfoPromoUserItemView_ViewBinding(InfoPromoUserItemView target2) {
        this(target2, target2);
    }

    @UiThread
    public InfoPromoUserItemView_ViewBinding(InfoPromoUserItemView target2, View source) {
        super(target2, source);

        this.target2 = target2;

        // Second lookup of list_view, written into the subclass field that hides the base one.
        target2.mListView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.list_view, "field 'mListView'", InsideHorizontalListView.class);
    }
}
