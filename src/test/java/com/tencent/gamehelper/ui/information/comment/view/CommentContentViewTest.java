package com.tencent.gamehelper.ui.information.comment.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import bili.CommentViewIds;
import bili.GameToolsManager;

import com.tencent.gamehelper.model.Comment;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentContentViewTest {
    @Test
    public void aNewsCommentShowsItsTextDayAndPlace() {
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
        Comment comment = new Comment();
        comment.f_content = "好文章";
        comment.f_ipAddress = "广东";
        comment.f_commentTime = 1700000000L;

        CommentContentView view = new CommentContentView(RuntimeEnvironment.getApplication());
        view.bindComment(comment);

        assertEquals("好文章", ((TextView) view.findViewById(CommentViewIds.tv_content)).getText().toString());
        assertEquals("广东", ((TextView) view.findViewById(CommentViewIds.tv_ip_address)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1700000000000L),
                ((TextView) view.findViewById(CommentViewIds.tv_time)).getText().toString());
    }
}
