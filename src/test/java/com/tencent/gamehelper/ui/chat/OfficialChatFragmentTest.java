package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An official account's chat: a menu item of the web-page type opens its page. */
@RunWith(RobolectricTestRunner.class)
public class OfficialChatFragmentTest extends TestBackend {
    @Test
    public void aWebPageMenuItemOpensItsPage() throws Exception {
        AppContactStorage.getInstance().addOrUpdate(contact(42L, "Me"));
        OfficialAccountsItem account = new OfficialAccountsItem();
        account.f_accountId = 3001;
        account.f_gameId = 20001;
        account.f_name = "Official News";
        account.f_menus = "[{\"name\":\"活动\",\"type\":10003,\"url\":\"" + server.url() + "/act\",\"subMenus\":[]}]";
        OfficialAccountsStorage.getInstance().addOrUpdate(account);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.OFFICAL_CHAT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 3001);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout menus = activity.findViewById(ResId.rightToolbar);
        menus.getChildAt(1).performClick(); // after its divider

        Intent opened = null;
        for (int i = 0; i < 400 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    }
}
