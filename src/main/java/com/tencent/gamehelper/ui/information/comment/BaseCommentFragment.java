/*
 * Abstract fragment base for comment screens. Once its view exists, it reads the target, title,
 * info id and reporting ids from the fragment arguments, wires a comment entry that opens an input
 * panel, and picks one of two swipe-refresh layouts. showInputPanel runs a chain of gates
 * (comments disabled, function limit, phone binding, role binding for one game type) before it
 * shows the dialog. The dialog's submit callback sends the text to submitComment or submitReply,
 * which subclasses implement. Stat events keyed on eventId+36 are reported on view creation and
 * flushed in onDestroy.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.StateViewHelper;
import bili.CommentViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import bili.GameStatsReporter;
import bili.GameToolsManager;
import bili.InfoStringIds;
import bili.LayoutRes;
import bili.RoleBindingHelper;
import bili.StatReporter;
import bili.StatsReporter;
import bili.NetworkUtil2;
import kotlin.Unit;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.comment.inputpanel.InputPanelDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

public abstract class BaseCommentFragment extends BaseFragment {

    protected boolean loaded;
    protected boolean needRefresh;
    protected String title;
    protected String targetId;
    protected int eventId;
    protected int modId;
    protected long infoId;

    protected Context context;
    protected Activity activity;

    protected SwipeRefreshLayout refreshLayout;
    protected Handler handler = GameToolsManager.getInstance().getMainHandler();

    protected boolean canComment;
    private boolean commentEnabled = true;
    private TextView commentEntry;
    protected StateViewHelper listAdapter;

    protected Comment replyComment;

    /**
     * Must run after the view exists, as it is from onViewCreated, because it looks up views. With
     * no arguments it only toasts and keeps the defaults: commentEnabled true, ids 0 and null
     * strings.
     */
    protected void initArguments(){
        Bundle bundle = getArguments();

        int commentNew = 0;
        if(bundle != null) {
            targetId = bundle.getString("information_comment_target_id");
            title = bundle.getString("information_detail_title");
            infoId = bundle.getLong("KEY_INFORMATION_INFO_ID", 0);
            eventId = bundle.getInt("eventId", 0);
            modId = bundle.getInt("modId", 0);
            commentNew = bundle.getInt("KEY_COMMENT_NEW", 0);
            commentEnabled = bundle.getBoolean("enableComment", true);
        }else{
            TGTToast.showToast(getContext(),"参数异常");
        }
        // Without a view the argument values are still stored, but the entry listener and
        // refreshLayout stay unset.
        View view = getView();
        if( view == null )
            return;

        commentEntry = view.findViewById(CommentViewIds.commentEntry);
        commentEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click opens a top-level comment panel whose draft key is the info id as text,
                // so infoId 123 gives the key "123".
                showInputPanel("发表评论", false, infoId + "");
            }
        });

        // KEY_COMMENT_NEW equal to 1 selects the newCommentRefresh layout. Any other value,
        // including the default 0, selects commentRefresh, and the layout not chosen is hidden.
        if (commentNew == 1) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(CommentViewIds.newCommentRefresh);
            view.findViewById(CommentViewIds.commentRefresh).setVisibility(View.GONE);
        } else {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(CommentViewIds.commentRefresh);
            view.findViewById(CommentViewIds.newCommentRefresh).setVisibility(View.GONE);
        }

        // The result is cached here and checked again on every showInputPanel call.
        canComment = RoleManager.getInstance().checkFunctionLimit(7);

        refreshLayout.setEnabled(false);
    }

    /**
     * The page name is the host activity's simple class name, or "InfoCommentList" when activity
     * is still null.
     */
    protected void reportCommentMode(int mode){
        String currentPage = activity != null ? activity.getClass().getSimpleName() : "InfoCommentList";
        Properties param = new Properties();
        param.put("currentPage", currentPage);
        param.put("mode", mode);

        StatReporter.report("7400", "73020", param);
    }

    protected void reportComment(String draftKey){
        // The event id is offset by 32 from the argument, so eventId 100 reports as 132.
        GameStatsReporter.reportDetailEvent(eventId+32, modId, infoId, StatsReporter.formatTime(infoId), draftKey);
    }

    /**
     * Each failed gate returns without opening the dialog. When all gates pass, the submit
     * callback uses the reply flag to choose between a reply and a new comment.
     */
    protected void showInputPanel(String hint, final boolean reply, final String draftKey){
        if( !commentEnabled ){
            // When the arguments disable comments, the text comes from the activity intent's
            // commentLimitTips extra, falling back to the string resource. With no activity the
            // toast text stays empty.
            String toast = "";
            FragmentActivity fragmentActivity = getActivity();
            if( fragmentActivity != null ) {
                toast = fragmentActivity.getIntent().getStringExtra("commentLimitTips");
                if( TextUtils.isEmpty(toast) ){
                    toast = fragmentActivity.getString(InfoStringIds.commentLimitTips);
                }
            }
            showToast(toast);
            return;
        }

        if( !canComment ){
            showToast(getResources().getString(InfoStringIds.commentLimitTips));
            return;
        }

        // A true result means phone binding is still required, so no panel is shown.
        if( NetworkUtil2.checkPhoneBind(getContext()) ){
            return;
        }

        // For this game type, both a current sub game and a bound role are required before input
        // is allowed.
        if (GameManager.isNZIP()) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
            if (gameItem == null) return;
            if (!RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) return;
        }

        InputPanelDialog.Companion.showInputPanel(getContext(), hint, draftKey, "提交", false, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if( reply ){
                    // replyComment is read when the text is submitted, not when the panel opens,
                    // so it must be set before the user submits.
                    submitReply(replyComment, s, draftKey);
                }else{
                    submitComment(s, draftKey);
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Nullable
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    abstract void submitComment(String content, String draftKey);
    abstract void submitReply(Comment comment, String content, String draftKey);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.commentFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flushes the events reported under eventId+36 in onViewCreated.
        GameStatsReporter.flushEvent(eventId+36);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        context = getContext();

        // Runs here because getView() now returns the inflated layout that initArguments searches.
        initArguments();

        GameStatsReporter.reportEventWithCode(eventId+36, modId);
    }
}
