/*
 * Connects the two view fields of FriendsFilter.GameViewHolder to their views and releases them
 * again.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ResId;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

/**
 * Fills GameViewHolder's vGameName and vGameSelected from the game_name and game_selected views,
 * each looked up through ViewBindingUtils with a field description.
 */
public class FriendsFilter$GameViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null after unbind, which marks the bindings as cleared.
     */
    private FriendsFilter.GameViewHolder target;

    @UiThread
    public FriendsFilter$GameViewHolder_ViewBinding(FriendsFilter.GameViewHolder target, View source) {
        this.target = target;
        target.vGameName = ViewBindingUtils.findViewAsType(source, ResId.game_name, "field 'vGameName'", TextView.class);
        target.vGameSelected = ViewBindingUtils.findViewAsType(source, ResId.game_selected, "field 'vGameSelected'", ImageView.class);
    }

  /**
   * May run only once: a second call throws IllegalStateException. It nulls both holder fields so
   * the holder no longer references the views.
   */
  @Override
  public void unbind() {
    FriendsFilter.GameViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vGameName = null;
    target.vGameSelected = null;
  }
}
