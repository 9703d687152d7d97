package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import com.tencent.gamehelper.account.Account;

import bili.AccountHelper;
import bili.CommentRequest;
import bili.CommentViewIds;
import bili.PostSubCommentScene;
import bili.SceneCenter;
import bili.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's comments: the server's comments are listed in rows, and a comment is posted to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class InformationCommentActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void commentsAreListedAndACommentIsPosted() throws Exception {
        JSONArray comments = new JSONArray()
                .put(new JSONObject().put("id", "c1").put("content", "写得好").put("time", 1714550000).put("parent", "0")
                        .put("userinfo", new JSONObject().put("nick", "路人甲")))
                .put(new JSONObject().put("id", "c2").put("content", "同意").put("time", 1714551000).put("parent", "0")
                        .put("userinfo", new JSONObject().put("nick", "路人乙")));
        server.reply("/article/a9001/comment/timeline", 0, 0, "", new JSONObject().put("commentid", comments));
        server.reply("/article/a9001/hotcomment", 0, 0, "", new JSONObject());
        server.reply("/article/comment", 0, 0, "", new JSONObject().put("commentid", "c3").put("content", "我也来说两句"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationCommentActivity.class)
                .putExtra("information_comment_target_id", "a9001").putExtra("KEY_INFORMATION_INFO_ID", 9001L)
                .putExtra("fromBanner", true).putExtra("comment_source_value", 1).putExtra("comment_read_domain", server.url());
        InformationCommentActivity activity = Robolectric.buildActivity(InformationCommentActivity.class, intent).setup().visible().get();

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains("写得好"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("写得好") && texts.contains("路人甲") && texts.contains("2024-05-01"));

        SceneCenter.getInstance().sendInBackground(new CommentRequest("a9001", "我也来说两句", 1));
        GameServer.Received posted = null;
        for (int i = 0; i < 400 && posted == null; i++) {
            Thread.sleep(50);
            for (GameServer.Received r : server.received()) {
                posted = r.path.equals("/article/comment") ? r : posted;
            }
        }
        assertEquals("我也来说两句", posted.params.get("content"));
        assertEquals("a9001", posted.params.get("targetid"));
    }

    @Test
    public void aWeChatAccountsCommentAndReplyCarryItsOpenId() throws Exception {
        Account account = AccountHelper.getCurrentAccount();
        account.setLoginAccountType(2);
        account.setWxAccessToken("wxat1");
        account.setWxAppOpenid("oid1");
        AccountHelper.saveAccount(account);
        server.reply("/article/comment", 0, 0, "", new JSONObject().put("commentid", "c3"));
        server.reply("/game/postinfosubcomment", 0, 0, "", new JSONObject().put("subCommentId", "s1"));

        SceneCenter.getInstance().sendInBackground(new CommentRequest("a9001", "我也来说两句", 1));
        SceneCenter.getInstance().sendInBackground(new PostSubCommentScene(9001L, 0L, "c1", "", 10003L, "", 0L, "说得对"));
        GameServer.Received posted = null;
        GameServer.Received replied = null;
        for (int i = 0; i < 400 && (posted == null || replied == null); i++) {
            Thread.sleep(50);
            for (GameServer.Received r : server.received()) {
                posted = r.path.equals("/article/comment") ? r : posted;
                replied = r.path.equals("/game/postinfosubcomment") ? r : replied;
            }
        }
        assertEquals("oid1", posted.params.get("openid"));
        assertEquals("oid1", replied.params.get("openid"));
    }

    @Test
    public void aPostedCommentIsNotOfferedAgainAsTheDraft() throws Exception {
        server.reply("/article/a9001/comment/timeline", 0, 0, "", new JSONObject().put("commentid", new JSONArray()));
        server.reply("/article/a9001/hotcomment", 0, 0, "", new JSONObject());
        server.reply("/article/comment", 0, 0, "", new JSONObject().put("commentid", "c3").put("content", "我也来说两句"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationCommentActivity.class)
                .putExtra("information_comment_target_id", "a9001").putExtra("KEY_INFORMATION_INFO_ID", 9001L)
                .putExtra("fromBanner", true).putExtra("comment_source_value", 1).putExtra("comment_read_domain", server.url());
        InformationCommentActivity activity = Robolectric.buildActivity(InformationCommentActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(CommentViewIds.commentEntry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inputEdit(activity).setText("我也来说两句");
        inputEdit(activity).getRootView().findViewById(CommentViewIds.btn_send).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(CommentViewIds.commentEntry).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", inputEdit(activity).getText().toString());
    }

    private static EditText inputEdit(InformationCommentActivity activity) {
        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InputPanel");
        return panel.getDialog().findViewById(CommentViewIds.input_edit);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
