/*
 * Nickname group variant that changes its layout and online-status display for gather games. Each
 * method checks whether the game id held by AppContext belongs to a gather game. If it does, it
 * uses the gather layout and keeps the online status hidden; otherwise it defers to
 * ComNickNameGroup.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import bili.AppContext;
import bili.LayoutIds4;

import com.tencent.gamehelper.manager.GameManager;

public class ComLeftNickNameGroup extends ComNickNameGroup {

   /**
    * ******************************************** 构造函数 ********************************************
    */
   public ComLeftNickNameGroup(Context context) {
      this(context, null);
   }


   public ComLeftNickNameGroup(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ComLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * ******************************************** 具体实现 ********************************************
    */

   @Override
   public int getLayoutResId() {
      // The check reads the current game id at inflation time, so the layout is chosen when the
      // view is built.
      if(GameManager.getInstance().isGatherGame(AppContext.getInstance().getGameId())){
         return LayoutIds4.GATHER_NICK_NAME_LAYOUT;
      }
      return LayoutIds4.NICK_NAME_LAYOUT;
   }

   @Override
   public void setOnlineStatusVisibility(int visibility) {
      // For gather games, visibility requests are ignored.
      if(GameManager.getInstance().isGatherGame(AppContext.getInstance().getGameId())){
         return;
      }
      super.setOnlineStatusVisibility(visibility);
   }

   @Override
   public void setOnlineStatus(int online, int role_online, int statusRes, String lastTime) {
      super.setOnlineStatus(online, role_online, statusRes, lastTime);
      if(GameManager.getInstance().isGatherGame(AppContext.getInstance().getGameId())){
         // The parent sets the status first; for gather games its container is then hidden, so any
         // visibility the parent set is overridden.
         onlineStatusContainer.setVisibility(View.GONE);
      }
   }
}
