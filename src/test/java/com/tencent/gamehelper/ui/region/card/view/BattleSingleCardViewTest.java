package com.tencent.gamehelper.ui.region.card.view;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.FrameLayout;

import backend.GameServer;

import bili.MsgCenterBridge;
import bili.TestBackend;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A player's card in the battle pager: once the pager takes it out, picked pictures and reloads
 * no longer reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleSingleCardViewTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aCardTakenOutOfThePagerNoLongerTakesMessages() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        FrameLayout pager = new FrameLayout(activity);
        activity.setContentView(pager);
        MsgCenterBridge messageCenter = new MsgCenterBridge();
        PlayerItem player = new PlayerItem();
        player.userId = 42;
        BattleSingleCardView card = (BattleSingleCardView) BaseBattleSingleCardView.create(activity, messageCenter, player);
        pager.addView(card);

        pager.removeView(card);

        assertFalse(messageCenter.unregister(MsgId.REGION_LOCAL_PIC_PATH, card));
    }
}
