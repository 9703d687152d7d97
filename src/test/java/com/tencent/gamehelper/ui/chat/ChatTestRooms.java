package com.tencent.gamehelper.ui.chat;

import android.content.Intent;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat tests' start: game 20001 is the current game, role roleId ("Me") the user's. */
public final class ChatTestRooms {
    private ChatTestRooms() {
    }

    public static void gameAndRole(String gameParam, long roleId) {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = gameParam;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role me = new Role();
        me.f_roleId = roleId;
        me.f_gameId = 20001;
        me.f_roleName = "Me";
        RoleStorage.getInstance().addOrUpdate(me);
    }

    /** Stores the room and the role's ship of this type to it, then opens the room's chat. */
    public static ChatActivity enter(Contact room, long roleId, int shipType) {
        gameAndRole("{}", roleId);
        ContactStorage.getInstance().addOrUpdate(room);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = roleId;
        ship.f_roleId = room.f_roleId;
        ship.f_type = shipType;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.DEFAULT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", room.f_roleId)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
    }
}
