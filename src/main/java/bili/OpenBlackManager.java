/*
 * Holds one shared session state, made of seats and a status code, and keeps it in step with push
 * messages, game changes and account switches. The singleton subscribes to three events when it is
 * built, and eventProc routes each one. Push messages toggle a seat's leaving flag or set status
 * 3, and every change goes through applyState. applyState recounts the totals and posts a
 * window-change event carrying the state. Once status is 3, none of the handlers here changes the
 * state again.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenBlackManager implements GameEventListener {

    private static OpenBlackManager instance;

    /**
     * Created lazily on the first call, checking again under the class lock before constructing.
     */
    public static OpenBlackManager getInstance() {

        if (instance == null) {
            synchronized (OpenBlackManager.class) {
                if (instance == null) {
                    instance = new OpenBlackManager();
                }
            }
        }

        return instance;
    }

    /**
     * Field initializers run before this body, so eventRegistry already exists even though it is
     * declared further down.
     */
    private OpenBlackManager() {
        eventRegistry.subscribe(EventId.ON_OPENBLACK_PUSH_MSG, this);
        eventRegistry.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * Null until applyState is first called; every handler here does nothing while it is null.
     */
    private OpenBlackState currentState = null;

    //监听游戏、大区变化
    private EventSubscriptions eventRegistry = new EventSubscriptions();

    private void handlePushMessage(MsgInfo msg) {

        // If parsing fails, an empty object is used, so seatId reads as -1 and status as -1.
        JSONObject btData = null;
        try {
            btData = new JSONObject(msg.f_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (btData == null)
            btData = new JSONObject();

        long uid = NumberUtil.optLong(btData, "seatId", -1L);
        OpenBlackState current = currentState;
        if (current != null && current.status != 3) {

            // Messages for any group other than the current one are ignored.
            if (msg.f_groupId != current.groupId)
                return;

            int openType = msg.f_type;

            // Type 19 clears the seat's leaving flag and 20 or 21 set it. Type 25 with any status
            // other than 0, including a missing one that reads -1, moves the state to status 3.
            if (openType == 19) {
                setSeatLeaving(uid, false);
            } else if (openType == 20) {
                setSeatLeaving(uid, true);
            } else if (openType == 21) {
                setSeatLeaving(uid, true);
            } else if (openType == 25) {
                int status = btData.optInt("status", -1);
                if (status != 0) {
                    current.status = 3;
                    applyState(current);
                }
            }
        }
    }

    /**
     * Stops at the first seat with this id whose flag differs, then sets status 2 and reapplies.
     * If the flag already matches, nothing changes and no event is posted.
     */
    private void setSeatLeaving(long uid, boolean value) {
        List<SeatEntry> entries = currentState.seats;
        if (entries != null) {
            for (SeatEntry entry : entries) {
                if (uid == entry.seatId) {
                    if (value != entry.leaving) {
                        entry.leaving = value;
                        OpenBlackState current = currentState;
                        current.status = 2;
                        applyState(current);
                        return;
                    }
                }
            }
        }
    }

    public void markReady() {
        OpenBlackState current = currentState;
        if (current != null && current.status != 3) {
            current.status = 1;
            applyState(current);
        }
    }

    public OpenBlackState getState() {
        return currentState;
    }

    /**
     * Total is the seat count plus one, and available starts at 1 plus each seat not leaving; 3
     * seats with one leaving give total 4 and available 3. The seats list must not be null. The
     * event carries this same object, so later in-place edits are visible to listeners.
     */
    public void applyState(OpenBlackState state) {

        currentState = state;

        currentState.totalCount = state.seats.size() + 1;
        currentState.availableCount = 1;
        for (SeatEntry seatEntry : currentState.seats) {
            if (!seatEntry.leaving) {
                currentState.availableCount++;
            }
        }

        //更新开黑窗口
        EventCenter.getInstance().postEventWithData(EventId.ON_OPENBLACK_WINDOW_CHANGE, currentState);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_OPENBLACK_PUSH_MSG:
                if (param != null && param instanceof MsgInfo) {
                    handlePushMessage((MsgInfo) param);
                }
                break;

            case ON_GAME_SELECT_CHANGED:
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGameInfo == null)
                    return;
                //收回开黑窗口
                OpenBlackState current = currentState;
                if (current == null || current.status == 3)
                    break;
                // A different game posts a window change with null and leaves the state as it is.
                // The same game sets status 1 and reapplies.
                if (current.gameId != currentGameInfo.f_gameId) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_OPENBLACK_WINDOW_CHANGE, null);
                } else {
                    current.status = 1;
                    applyState(current);
                }
                break;

            case ON_ACCOUNT_SWITCH:
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                if (currentRole == null)
                    return;
                //收回开黑窗口
                OpenBlackState current1 = currentState;
                if (current1 == null || current1.status == 3)
                    return;
                // A different role sets status 3 and reapplies; the same role leaves the state
                // untouched.
                if (current1.roleId != currentRole.f_roleId) {
                    current1.status = 3;
                    applyState(current1);
                }
                break;

        }
    }

    public static class SeatEntry {
        public long seatId;
        public boolean leaving;
    }

    public static class OpenBlackState {
        public long roleId;
        public long gameId;
        public long groupId;
        public int status;
        public int totalCount;
        public int availableCount;
        public long extraId;
        /**
         * Starts empty, so applyState can count seats without a null check.
         */
        public List<SeatEntry> seats = new ArrayList<>();
    }
}
