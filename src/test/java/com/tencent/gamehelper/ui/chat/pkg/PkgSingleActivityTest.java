package com.tencent.gamehelper.ui.chat.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.GameServer;

import bili.MmkvPrefs;
import bili.TestBackend;
import bili.ViewIds;

import com.tencent.gamehelper.ui.chat.ChatTestRooms;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A single red packet: its order is created, the payment ends unpaid and no packet is sent. */
@RunWith(RobolectricTestRunner.class)
public class PkgSingleActivityTest extends TestBackend {
    @Test
    public void anUnpaidOrderSendsNoPacket() throws Exception {
        ChatTestRooms.gameAndRole("{\"midasSid\":\"1450000001\"}", 5001L);
        MmkvPrefs.getDefault().putStringCommit("20001PKG_MONEY_JSON", "{\"currencyId\":1,\"currencyName\":\"点券\","
                + "\"exchangeRate\":1,\"minAmount\":1,\"maxAmount\":200}");
        server.reply("/game/createmoneyorder", 0, 0, "", new JSONObject().put("orderId", "ord-1").put("urlParams", "goods=1"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgSingleActivity.class)
                .putExtra("PKG_SEND_ROLE_ID", 5001L).putExtra("PKG_RECEIVE_ROLE_ID", 7001L);
        PkgSingleActivity activity = Robolectric.buildActivity(PkgSingleActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(ViewIds.pkg_money)).setText("5");
        ((CheckBox) activity.findViewById(ViewIds.pkg_remember_usage)).setChecked(true);
        activity.findViewById(ViewIds.pkg_send_btn).performClick();

        GameServer.Received order = waitFor("/game/createmoneyorder");
        assertEquals("5", order.params.get("amount"));
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        for (GameServer.Received r : server.received()) {
            assertFalse(r.path.equals("/game/sendmoney"));
        }
    }

    @Test
    public void aCommaDecimalLocaleStillCreatesTheOrder() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ChatTestRooms.gameAndRole("{\"midasSid\":\"1450000001\"}", 5001L);
            MmkvPrefs.getDefault().putStringCommit("20001PKG_MONEY_JSON", "{\"currencyId\":1,\"currencyName\":\"点券\","
                    + "\"exchangeRate\":1,\"minAmount\":1,\"maxAmount\":200}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgSingleActivity.class)
                    .putExtra("PKG_SEND_ROLE_ID", 5001L).putExtra("PKG_RECEIVE_ROLE_ID", 7001L);
            PkgSingleActivity activity = Robolectric.buildActivity(PkgSingleActivity.class, intent).setup().get();
            ((EditText) activity.findViewById(ViewIds.pkg_money)).setText("5");
            ((CheckBox) activity.findViewById(ViewIds.pkg_remember_usage)).setChecked(true);
            activity.findViewById(ViewIds.pkg_send_btn).performClick();
            assertEquals("5.0", waitFor("/game/createmoneyorder").params.get("price"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
