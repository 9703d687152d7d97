/*
 * Shows new comment messages by giving BaseNewMsgListActivity a CommentMsgAdapter built on the
 * application context rather than the activity; creation itself is left to the base class.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.os.Bundle;

import bili.PageLoader;

import com.tencent.gamehelper.ui.common.BaseNewMsgListActivity;
import com.tencent.gamehelper.ui.common.NewMsgListAdapter;

public class CommentNewMsgActivity extends BaseNewMsgListActivity {

    @Override
    protected NewMsgListAdapter createAdapter() {
        return new CommentMsgAdapter(getApplicationContext());
    }

    @Override
    protected PageLoader createPageLoader() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
