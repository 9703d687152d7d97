/*
 * Concrete binding for the network check layout: a static table assigns each view a slot in a
 * 13-entry array, and the constructor casts those slots into the parent's fields and four included
 * item bindings. A single dirty-flag word, guarded by synchronizing on this, records whether a
 * rebind is pending, and every rebind method fans out to the four children.
 */
package com.tencent.gamehelper.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.gamelauncher.ChartView;

public class FragmentNetworkCheckMnaBindingImpl extends FragmentNetworkCheckMnaBinding {
  /**
   * Sized to match the 13 binding slots; the static block registers the four includes in it.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(13);

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  @Nullable
  private final ItemNetworkCheckMnaBinding firstItemBinding;

  @Nullable
  private final ItemNetworkCheckMnaBinding secondItemBinding;

  @Nullable
  private final ItemNetworkCheckMnaBinding thirdItemBinding;

  @Nullable
  private final ItemNetworkCheckMnaBinding fourthItemBinding;

  /**
   * Starts at -1 so every bit is set until the constructor's invalidateAll sets it to 1;
   * executeBindings then clears it to 0.
   */
  private long dirtyFlags = -1L;

  static {
    String[] layoutNames = new String[4];
    layoutNames[0] = "item_network_check_mna";
    layoutNames[1] = "item_network_check_mna";
    layoutNames[2] = "item_network_check_mna";
    layoutNames[3] = "item_network_check_mna";
    int[] includeIndexes = new int[4];
    includeIndexes[0] = 2;
    includeIndexes[1] = 3;
    includeIndexes[2] = 4;
    includeIndexes[3] = 5;
    int[] layoutIds = new int[4];
    layoutIds[0] = LayoutIds.item_network_check_mna;
    layoutIds[1] = LayoutIds.item_network_check_mna;
    layoutIds[2] = LayoutIds.item_network_check_mna;
    layoutIds[3] = LayoutIds.item_network_check_mna;
    // Registers four copies of item_network_check_mna inside slot 1, the LinearLayout later stored
    // as itemsContainer, so their bindings fill slots 2 through 5.
    includedLayouts.setIncludes(1, layoutNames, includeIndexes, layoutIds);
    // Places the remaining ids in slots 6 to 12; the private constructor's casts depend on these
    // exact numbers, so any change here must be matched there.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ViewIds3.content_frame, 6);
    viewsWithIds.put(ViewIds3.status_text, 7);
    viewsWithIds.put(ViewIds3.status_detail_text, 8);
    viewsWithIds.put(ViewIds3.chart_subtitle_text, 9);
    viewsWithIds.put(ViewIds3.chart_title_text, 10);
    viewsWithIds.put(ViewIds3.chart_view, 11);
    viewsWithIds.put(ViewIds3.action_button, 12);
  }

  public FragmentNetworkCheckMnaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
  }

  private FragmentNetworkCheckMnaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields are passed because this binding registers no observable fields.
    super(bindingComponent, root, 0, (ChartView) bindings[11], (TextView) bindings[10], (TextView) bindings[9], (LinearLayout) bindings[1], (FrameLayout) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (Button) bindings[12]);
    this.itemsContainer.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.firstItemBinding = (ItemNetworkCheckMnaBinding) bindings[2];
    setContainedBinding(this.firstItemBinding);
    this.secondItemBinding = (ItemNetworkCheckMnaBinding) bindings[3];
    setContainedBinding(this.secondItemBinding);
    this.thirdItemBinding = (ItemNetworkCheckMnaBinding) bindings[4];
    setContainedBinding(this.thirdItemBinding);
    this.fourthItemBinding = (ItemNetworkCheckMnaBinding) bindings[5];
    setContainedBinding(this.fourthItemBinding);
    setRootTag(root);
    invalidateAll();
  }

  protected void executeBindings() {
    // Flags are cleared under the lock before the children run, so an invalidation arriving during
    // execution sets them again instead of being lost.
    synchronized (this) {
      this.dirtyFlags = 0L;
    }
    executeBindingsOn(this.firstItemBinding);
    executeBindingsOn(this.secondItemBinding);
    executeBindingsOn(this.thirdItemBinding);
    executeBindingsOn(this.fourthItemBinding);
  }

  public boolean hasPendingBindings() {
    synchronized (this) {
      // Checks its own flag word first, then asks each child in turn and stops at the first with
      // pending work; all four child fields are dereferenced here, so each must be set.
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    if (this.firstItemBinding.hasPendingBindings()) {
      return true;
    }
    if (this.secondItemBinding.hasPendingBindings()) {
      return true;
    }
    if (this.thirdItemBinding.hasPendingBindings()) {
      return true;
    }
    if (this.fourthItemBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Assigning 1 rather than OR-ing in a bit is enough because no other flag bit is read.
      this.dirtyFlags = 1;
    }
    this.firstItemBinding.invalidateAll();
    this.secondItemBinding.invalidateAll();
    this.thirdItemBinding.invalidateAll();
    this.fourthItemBinding.invalidateAll();
    requestRebind();
  }

  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The same owner goes to the parent and to all four item bindings, so the included layouts
    // share its lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    this.firstItemBinding.setLifecycleOwner(lifecycleOwner);
    this.secondItemBinding.setLifecycleOwner(lifecycleOwner);
    this.thirdItemBinding.setLifecycleOwner(lifecycleOwner);
    this.fourthItemBinding.setLifecycleOwner(lifecycleOwner);
  }

  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any variable id and value, stores nothing, and reports true.
    return true;
  }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
