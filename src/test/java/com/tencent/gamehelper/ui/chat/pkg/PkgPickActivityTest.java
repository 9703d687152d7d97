package com.tencent.gamehelper.ui.chat.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import bili.IdRes4;
import bili.MmkvPrefs;
import bili.TestBackend;

import com.tencent.gamehelper.ui.chat.ChatTestRooms;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exchange: a role's remaining money, the server's over-the-limit note, the confirmed exchange. */
@RunWith(RobolectricTestRunner.class)
public class PkgPickActivityTest extends TestBackend {
    @Test
    public void anExchangeOverTheLimitIsConfirmedThenOpensTheRecords() throws Exception {
        ChatTestRooms.gameAndRole("{}", 5001L);
        MmkvPrefs.getDefault().putStringCommit("20001PKG_MONEY_JSON", "{\"currencyId\":1,\"currencyName\":\"点券\"}");
        server.reply("/game/getrolemoney", 0, 0, "", new JSONObject(
                "{\"maxExchange\":\"100\",\"list\":[{\"roleId\":\"5001\",\"roleName\":\"RoleA\",\"remain\":150}]}"));
        server.reply("/game/exchange?value=0", 1, -30116, "", new JSONObject("{\"max\":\"单次上限100\",\"remain\":100}"));
        server.reply("/game/exchange", 0, 0, "", new JSONObject());

        PkgPickActivity activity = Robolectric.buildActivity(PkgPickActivity.class).setup().get();
        ListView list = activity.findViewById(IdRes4.listView);
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("可提取150点券", ((TextView) row.findViewById(IdRes4.remainText)).getText().toString());
        row.findViewById(IdRes4.exchangeButton).performClick();

        DialogFragment note = null;
        for (int i = 0; i < 400 && note == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            note = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("note_dialog");
        }
        assertNotNull(note);
        note.getDialog().findViewById(IdRes4.btnConfirm).performClick();

        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PkgPickDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("maxExchange"));
        int confirmed = 0;
        for (GameServer.Received r : server.received()) {
            if (r.path.equals("/game/exchange") && "1".equals(r.params.get("value"))) {
                confirmed++;
            }
        }
        assertEquals(1, confirmed);
    }
}
