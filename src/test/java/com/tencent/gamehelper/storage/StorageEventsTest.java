package com.tencent.gamehelper.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bili.EventCenter;
import bili.GameEventListener;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.RoleCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StorageEventsTest {
    private final List<EventId> ids = new ArrayList<>();
    private final List<Object> datas = new ArrayList<>();
    // EventCenter holds its listeners weakly: the test keeps this one alive.
    private GameEventListener listener;

    @Before
    public void setUp() {
        StorageTestDb.open();
        listener = new GameEventListener() {
            @Override
            public void eventProc(EventId eventId, Object data) {
                ids.add(eventId);
                datas.add(data);
            }
        };
        EventCenter.getInstance().registerObserver(EventId.ON_STG_ROLE_CARD_ADD, listener);
        EventCenter.getInstance().registerObserver(EventId.ON_STG_ROLE_CARD_MOD, listener);
        EventCenter.getInstance().registerObserver(EventId.ON_STG_ROLE_CARD_DEL, listener);
    }

    @Test
    public void writesPostTheirEventsAndUnchangedRowsPostNone() {
        RoleCard card = new RoleCard();
        card.f_roleId = 7;
        card.f_gameId = 20001;
        card.f_jsonData = "{}";
        RoleCardStorage.getInstance().addOrUpdate(card);
        RoleCardStorage.getInstance().addOrUpdate(card);
        card.f_jsonData = "{\"level\":2}";
        RoleCardStorage.getInstance().addOrUpdate(card);
        RoleCardStorage.getInstance().del(card);
        // Events are delivered on EventCenter's own handler thread: wait until every looper is idle.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        assertEquals(3, ids.size());
        assertEquals(EventId.ON_STG_ROLE_CARD_ADD, ids.get(0));
        assertSame(card, ((List<?>) datas.get(0)).get(0));
        assertEquals(EventId.ON_STG_ROLE_CARD_MOD, ids.get(1));
        assertEquals(EventId.ON_STG_ROLE_CARD_DEL, ids.get(2));
        assertEquals(0, RoleCardStorage.getInstance().getCount());
    }
}
