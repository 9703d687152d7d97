/*
 * Game chat fragment that picks its game from the role in the launching intent and fills the chat
 * room from JSON passed in that intent.
 */
package com.tencent.gamehelper.ui.chat;

import android.widget.TextView;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonGameChatFragment extends GameChatFragment {

    @Override
    protected GameItem getCurrentGame() {
        GameItem gameItem = null;
        // As a side effect, stores the contact key in the inherited chatContactId; it becomes -1
        // when the extra is missing.
        chatContactId = getActivity().getIntent().getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        Role role = RoleManager.getInstance().getRoleByRoleId(chatContactId);
        if (null != role) {
            // The game comes from the role's f_gameId when the role is known.
            gameItem = GameManager.getInstance().getGameItemById(role.f_gameId);
        }

        if (null == gameItem) {
            // Falls back to game id 1002 when either the role or its game is not found; the result
            // can still be null if that lookup fails too.
            gameItem = GameManager.getInstance().getGameItemById(1002);
        }
        return gameItem;
    }

    @Override
    protected void enterChatRoom(RoleFriendShip currentRole, TextView currentChatName) {
      String jsonStr = getActivity()
          .getIntent()
          .getStringExtra("KEY_ENTET_GROUP_CHAT_DATA_JSON");
      // Without the extra, the room is left as it is and nothing is loaded.
      if (jsonStr != null) {
        try {
          JSONObject res = new JSONObject(jsonStr);
          // The same parsed object is passed first to handleEnterResult and then to
          // handleLoadSuccess along with the inherited layouts.
          handleEnterResult(res,currentRole);
          handleLoadSuccess(res, normalLayout, loadingLayout, connectingLayout);
        } catch (JSONException e) {
          // On malformed JSON the stack trace is printed and neither handler runs.
          e.printStackTrace();
        }
      }

    }
}
