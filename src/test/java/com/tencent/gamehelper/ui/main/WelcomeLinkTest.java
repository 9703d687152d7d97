package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import bili.SchemeHandler;
import bili.SplashAdCache;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A link in the app's scheme opens the app, which keeps it for MainActivity's scheme handler;
 * other schemes are not kept. A chat the app is opened with opens once the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLinkTest {

    private static void openWith(String link) {
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void aLinkInTheAppsSchemeIsKeptForTheMainScreen() {
        String link = "gamehelper://open?action=20002&url=https://act.qq.com/a.html";
        openWith("otherapp://open?action=20002&url=https://act.qq.com/b.html");
        assertEquals("", SplashAdCache.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));

        openWith(link);

        assertEquals(link, SplashAdCache.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));
    }

    @Test
    public void aChatTheAppIsOpenedWithOpensOnTheMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("fromUserID", 10002L).putExtra("toUserID", 10001L);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        SchemeHandler.handleLaunchExtras(activity);

        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatTransitActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0));
        assertEquals(10001L, chat.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", 0));
    }

    @Test
    public void anArticleLinkWithAnIdPastTheIntRangeOpensTheArticle() {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        try {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

            SchemeHandler.handleSchemeUrl("gamehelper://open?action=20001&redirect=0&iInfoId=3000000001", activity);

            Intent article = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(3000000001L, ((InformationBean) article.getSerializableExtra("information_detail_bean")).f_infoId);
        } finally {
            // The current game is kept by a singleton that outlives this test's app.
            AccountMgr.getInstance().setCurrentGame(0, false);
        }
    }
}
