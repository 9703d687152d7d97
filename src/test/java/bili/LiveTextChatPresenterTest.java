package bili;

import static org.junit.Assert.assertEquals;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.LiveTextChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live text room keeps no messages: its incoming lines are told apart by the server's id. */
@RunWith(RobolectricTestRunner.class)
public class LiveTextChatPresenterTest {
    @Test
    public void aLiveRoomsIncomingLinesEachGetTheirOwnRow() {
        Contact room = new Contact();
        room.f_roleId = 9201;
        room.f_groupType = 21000;
        Role self = new Role();
        self.f_roleId = 5001;
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5001;
        ship.f_roleId = 9201;
        LiveTextChatPresenter presenter = new LiveTextChatPresenter(new LiveTextChatFragment());

        presenter.addSubMessage(liveLine(9601, 7001), self, ship, room);
        presenter.addSubMessage(liveLine(9602, 7003), self, ship, room);

        assertEquals(2, presenter.getSubMessages().size());
        assertEquals(7003L, presenter.getSubMessages().get(1).msgInfo.f_fromRoleId);
        // as the chat does when it closes, so later tests' message events don't reach this one
        presenter.shutdownExecutor();
    }

    private static MsgInfo liveLine(long messageId, long fromRoleId) {
        MsgInfo line = new MsgInfo();
        line.f_groupId = 9201;
        line.f_svrId = messageId;
        line.f_fromRoleId = fromRoleId;
        line.f_createTime = messageId;
        return line;
    }
}
