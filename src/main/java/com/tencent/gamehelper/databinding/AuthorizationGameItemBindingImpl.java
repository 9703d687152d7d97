/*
 * Binds a layout made of a root LinearLayout and six TextViews looked up by view id. The public
 * constructor gathers the views into a seven-slot array with mapBindings, and the private one
 * hands them to the superclass and marks the binding dirty. The mDirtyFlags bitmask, read and
 * written while synchronized on this, links invalidateAll, hasPendingBindings and executeBindings.
 * No variables or observed fields are bound.
 */
package com.tencent.gamehelper.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bili.ViewIds3;

public class AuthorizationGameItemBindingImpl extends AuthorizationGameItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so the
        // six ids fill slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds3.authGameFirstText, 1);
        sViewsWithIds.put(ViewIds3.authGameSecondText, 2);
        sViewsWithIds.put(ViewIds3.authGameThirdText, 3);
        sViewsWithIds.put(ViewIds3.authGameFourthText, 4);
        sViewsWithIds.put(ViewIds3.authGameFifthText, 5);
        sViewsWithIds.put(ViewIds3.authGameSixthText, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public AuthorizationGameItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root plus the six id-mapped views; sIncludes is null because the
        // layout includes nothing.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AuthorizationGameItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The TextViews go in the superclass's parameter order, not slot order: slot 3 first and
        // slot 1 last. The 0 is the count of observed local fields, which matches onFieldChange
        // never reacting.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit; requestRebind schedules executeBindings, which clears
                // it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, executing only clears the flags, so hasPendingBindings is
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Every bit starts set, so the binding counts as pending even before the constructor calls
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
