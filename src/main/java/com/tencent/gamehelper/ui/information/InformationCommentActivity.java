/*
 * Hosts a comment list in one fragment, picking the newer or the older comment fragment from the
 * intent's KEY_COMMENT_NEW extra and passing it every intent extra as arguments. Back presses and
 * key events go first to inputHandler when it is set, then still through the normal activity
 * handling.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import bili.BackKeyListener;
import bili.CommentLayoutIds;
import bili.CommentViewIds;
import bili.InfoStringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.information.comment.CommentFragment;
import com.tencent.gamehelper.ui.information.comment.CommentNewFragment;

public class InformationCommentActivity extends BaseActivity {
    private BackKeyListener inputHandler;

    @Override
    public void onBackPressed() {
        if (inputHandler != null) {
            inputHandler.onBackPressed();
        }
        // If the default back handling throws, the activity is finished instead, so back always
        // leaves the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommentLayoutIds.activity_information_comment_list);

        int showNewComment = getIntent().getIntExtra("KEY_COMMENT_NEW", 0);
        Fragment fragment = null;
        // Only the value 1 selects the new fragment; a missing extra reads as 0 and gives the
        // older one.
        if (showNewComment == 1) {
            fragment = new CommentNewFragment();
            Bundle bundle = new Bundle();
            bundle.putAll(getIntent().getExtras());
            fragment.setArguments(bundle);
        } else {
            fragment = new CommentFragment();
            Bundle bundle = new Bundle();
            bundle.putAll(getIntent().getExtras());
            fragment.setArguments(bundle);
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(CommentViewIds.fr_content, fragment)
                .commitAllowingStateLoss();
        setTitle(getString(InfoStringIds.info_comment_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (inputHandler != null) {
            inputHandler.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
