/*
 * Abstract base for a chat screen fragment. It holds the message lists, the text input with emoji
 * and @-mention anchors, the image and red-packet entry points, and the send cooldowns, while a
 * BaseChatPresenter set through setChatPresenter owns the message data and does the sending. Input
 * edits pass through three TextWatchers that keep the EmojiLink anchor list in step with the text;
 * the long-press and emoji listeners add an anchor before inserting its placeholder, so those
 * watchers know not to shift it. Local broadcasts coordinate with other chat activities: onCreate
 * registers two receivers, registerCloseDuplicate and registerCloseScene add two more, and
 * onDestroy unregisters all four. Subclasses supply the scene name and history loading and may
 * override the empty hooks such as onLinksChanged, onTextEdited and onAppForeground.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bili.ButtonRegistry;
import bili.ChatItem;
import bili.ChatPageCallback;
import bili.BaseChatPresenter;
import bili.ChatView;
import bili.ChatVipListController;
import bili.CheckMoneyScene;
import bili.ColorIds;
import bili.EmojiClickListener;
import bili.EmojiLink;
import bili.EmojiItem;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.InviteFriendScene;
import bili.KeyboardUtil;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.MoneyConfigScene;
import bili.NetEndListener;
import bili.NetResponseHandler;
import com.tencent.bible.utils.NetworkUtil;
import bili.PendingMessage;
import bili.PictureSelectAdapter;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.StatReporter;
import bili.NetworkUtil2;
import bili.TextFormatter;
import bili.Utf8Utils;

import com.tencent.common.log.TLog;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.OrderStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.itemview.BattleReportItemView;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomMyNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgLeftItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgRightItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextLeftChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextRightChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextStyleNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.openblack.BattleDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgRecordActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgSingleActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.InfoShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter arrives through setChatPresenter, so members that run before then see null; many
 * of them check for it and return early or return an empty result.
 */
public abstract class BaseChatFragment extends BaseFragment implements ChatPageCallback, ChatView, GameEventListener {

    private static final String TAG = "BaseChatFragment";

    /** 触摸判定结果 */
    public static boolean scrollEnabled = true;

    // region 聊天模块参数
    protected boolean needRestartRoom = false;
    /** 游戏等级限制 */
    protected int gameLevelLimit = 0;
    /**
     * Chooses how link offsets are measured. When true, insertEmoji and deleteLinkBeforeCursor use
     * Utf8Utils.remainingLength against the current links and keep the list sorted. When false,
     * they use the plain UTF-8 byte length of the text before the cursor, which is also the unit
     * linkTextWatcher shifts by.
     */
    protected boolean mentionMode = false;
    protected String pendingText = null;
    /**
     * Anchors in the input for emojis (type 1) and mentions (type 5), each created with a length
     * of 2 placeholder units. The watchers shift an anchor's start when text is typed or deleted
     * before it.
     */
    protected List<EmojiLink> links = new ArrayList<>();
    /**
     * Snapshot of links taken just before a mention or emoji is added or removed, and refreshed by
     * MentionTextWatcher after an ordinary edit. The watcher rebuilds the whole input from it when
     * an edit lands inside a mention.
     */
    protected List<EmojiLink> linkSpansBackup = new ArrayList<>();
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised right before an anchor's own placeholder or name is inserted, so the watchers leave
     * the anchor sitting at the cursor instead of pushing it past its own text. The watchers clear
     * it after each edit they process.
     */
    protected boolean mentionPending = false;
    /**
     * Set after a long-press inserts a mention. While it is true, the root interceptor's
     * onTouchEvent returns true, and the next ACTION_UP clears it.
     */
    protected boolean isTouchActive = false;
    /**
     * Press counters for the root interceptor: index 0 holds the count from the previous period,
     * index 1 the count in the current one. MentionTextWatcher zeroes both at the end of its
     * link-shifting pass.
     */
    protected int[] touchCounts = new int[] { 0, 0 };
    /**
     * Cleared while the message countdown shows seconds and set again when it reaches 0. The text
     * watcher, the focus listener and the emoji panel only enable the send button while it is
     * true.
     */
    protected boolean sendEnabled = true;    // 发言状态
    /**
     * Cleared while the photo countdown shows seconds and set again at 0. inputListener keeps
     * photoSendButton disabled while it is false.
     */
    protected boolean photoSendEnabled = true;    // 发图片状态
    /**
     * Keeps MsgSendCountdownTask looping. It must already be true when startMsgCountdown runs, or
     * the new task ends at once; the task clears it on its final tick.
     */
    protected boolean msgCountingDown;
    /**
     * Seconds left, as last shown by the message countdown. eventProc only restarts the countdown
     * while this is above 0, that is, while one is still running.
     */
    protected int msgCountdownSeconds;
    // 图片发送倒计时
    protected boolean photoCountingDown;
    /**
     * Seconds left on the photo countdown, with the same role in eventProc as msgCountdownSeconds.
     */
    protected int photoCountdownSeconds;
    /**
     * Set when closeDuplicateReceiver finishes this activity because another activity opened the
     * same scene and role.
     */
    protected boolean isClosingDuplicate = false;     // 主动关闭同类型ChatSceneActivity
    /**
     * Set through setPageActive and cleared in onDestroy.
     */
    protected boolean isPageActive = false;
    /**
     * True when the hosting activity was rebuilt from saved state.
     */
    protected boolean recreated = false;
    // endregion

    // region 组件参数
    /** 上次触摸重置时间 */
    protected long lastTouchResetTimeMs;
    /** 触摸Y位置 */
    protected float touchDownY;
    /** 上次暂停时间 */
    private long lastPauseTimeMs;
    /** 上次恢复时间 */
    private long lastResumeTimeMs;
    /** 触摸重置间隔 */
    protected int touchResetTimeMs;
    /** 最小触摸次数限制 */
    protected int touchMinYLimit;
    /**
     * Width, in percent, of the accepted band around the previous period's press count. With 20
     * and 50 previous presses the band is 40 to 60, both ends excluded.
     */
    protected int speedLimitPercent;
    /**
     * Press count in the current period at which scrollEnabled is cleared whatever the band says.
     */
    protected int scrollLimitCount;
    // endregion

    // region UUCHAT相关
    /** 是否U聊场景 */
    private boolean isUuChatScene;
    // endregion

    // region 成员变量
    /** 后台时间戳 */
    private long backgroundTimeMs;
    /** 是否从后台恢复 */
    protected boolean wasBackgrounded;
    /**
     * Starts at 1. closeSceneReceiver sets it to 0 when another activity of the same scene closes
     * this one for a different friend role.
     */
    protected int sceneMode = 1;
    /** 标题视图 */
    protected TextView titleView;
    /** 主输入框 */
    protected EditText inputEditText;
    /** 表情面板 */
    protected View emojiPanel;
    /** 图片选择辅助器 */
    protected PictureSelectAdapter inputHelper;
    /** 首页功能视图 */
    protected TextView homeFunctionView;
    /** 主消息列表 */
    protected ListView primaryListView;
    /** 次消息列表 */
    protected ListView secondaryListView;
    /** 主未读数量徽章 */
    protected TextView primaryUnreadBadge;
    /** 次未读数量徽章 */
    protected TextView secondaryUnreadBadge;
    /** 图片路径列表 */
    protected List<String> imagePaths;
    // endregion

    // region 视图组件
    protected EventSubscriptions eventRegistry;
    protected RecyclerView menuRecyclerView;
    protected ImageView sendImageButton;
    protected ImageView sendVoiceButton;
    protected View bottomBarView;
    protected CheckBox emojiToggle;
    protected CheckBox moreToggle;
    /** 额外面板 */
    protected View extraPanel;
    protected ViewPager imagePager;
    protected CirclePageIndicator pageIndicator;
    protected HorzScrollView horizontalScrollView;
    protected View emptyView;
    protected View placeholderView;
    protected ViewGroup rootContainer;
    protected LinearLayout leftToolbar;
    protected LinearLayout centerToolbar;
    protected LinearLayout rightToolbar;
    // endregion

    protected TextView photoSendButton;
    protected TextView sendButton;
    protected ImageView attachButton;
    protected ImageView voiceButton;
    /**
     * Source of the message lists, unread counts, roles and contacts, and of the send calls; it is
     * null until setChatPresenter is called.
     */
    private BaseChatPresenter chatPresenter;
    /**
     * Role id of the chat partner or group. It is matched in the close broadcasts and the kick-out
     * event, and appended to the countdown timestamp keys in MmkvPrefs.
     */
    protected long chatRoleId;
    protected long chatContactId;
    protected MsgSendCountdownTask msgCountdownTask;
    protected PhotoSendCountdownTask photoCountdownTask;
    /**
     * Released in onDestroy when present.
     */
    protected ChatVipListController chatResourceHolder;
    /**
     * Emoji pages as nested lists; it is not read by the code here.
     */
    protected List<List<EmojiItem>> messageGroups;

    /**
     * 焦点变更监听器
     */
    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        // Gaining focus hides the emoji panel and recomputes the toggles. Send is re-enabled only
        // for non-empty text outside a message cooldown.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (emojiPanel != null) {
                    emojiPanel.setVisibility(View.GONE);
                }
                resetInputToggles();
                if (inputEditText != null && inputEditText.getText().length() > 0 && sendEnabled) {
                    sendButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * 触摸拦截器
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Consumes a press only when shouldInterceptTouch says so for ACTION_DOWN.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return shouldInterceptTouch(event);
        }
    };

    /**
     * 输入监听器
     */
    protected PictureSelectAdapter.OnSelectListener inputListener = new PictureSelectAdapter.OnSelectListener() {
        // An empty path or a photo cooldown disables the button; otherwise canSendImage decides,
        // with a toast when it refuses. The path is passed on to onInputTextChanged in every case,
        // even when photoSendButton is null.
        @Override
        public void onSelected(String selectedPath) {
            if (photoSendButton != null) {
                if (TextUtils.isEmpty(selectedPath) || !photoSendEnabled) {
                    photoSendButton.setEnabled(false);
                } else {
                    if (!canSendImage()) {
                        showToast("暂时无法发送图片哦");
                        photoSendButton.setEnabled(false);
                    } else {
                        photoSendButton.setEnabled(true);
                    }
                }
            }
            onInputTextChanged(selectedPath);
        }
    };

    /**
     * 根布局触摸拦截器
     */
    protected CustomRootLayout.OnTouchInterceptor rootTouchListener = new CustomRootLayout.OnTouchInterceptor() {
        // Watches every touch on the root layout to judge whether presses come at a steady rate,
        // and keeps consuming events after a mention long-press.
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownY = event.getY();
                    // ACTION_DOWN counts the press into the current period and compares it with
                    // the previous one. Example with speedLimitPercent 20, previous count 50,
                    // touchMinYLimit 10 and scrollLimitCount 100: the 45th press gives bounds 40
                    // and 60, so 45 lies inside and scrollEnabled is cleared. The 100th press
                    // clears it whatever the bounds.
                    int downCount = ++touchCounts[1];
                    try {
                        // 根据统计周期内的按下次数与上一周期的比较判定触摸是否正常
                        int lastCount = touchCounts[0];
                        // The int casts truncate toward zero, so with a previous count of 7 and 20
                        // percent the bounds are 5 and 8.
                        int minLimit = (int) (lastCount * (1.0 - speedLimitPercent * 1.0 / 100));
                        int maxLimit = (int) (lastCount * (speedLimitPercent * 1.0 / 100 + 1.0));
                        if (downCount < scrollLimitCount) {
                            if (lastCount > touchMinYLimit && downCount > touchMinYLimit
                                    && downCount > minLimit && downCount < maxLimit) {
                                scrollEnabled = false;
                            }
                        } else {
                            scrollEnabled = false;
                        }
                        // Once touchResetTimeMs has passed since the last rollover, the current
                        // count becomes the previous one and counting restarts at 0. The rollover
                        // happens after the comparison, so the press that triggers it is still
                        // judged against the old period.
                        if (System.currentTimeMillis() - lastTouchResetTimeMs >= touchResetTimeMs) {
                            lastTouchResetTimeMs = System.currentTimeMillis();
                            touchCounts[0] = touchCounts[1];
                            touchCounts[1] = 0;
                        }
                    } catch (NullPointerException e) {
                        TLog.printStackTrace(e);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (isTouchActive) {
                        isTouchActive = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A vertical drag of more than 60 pixels from the press point turns scrolling
                    // back on.
                    if (Math.abs(event.getY() - touchDownY) > 60.0F) {
                        scrollEnabled = true;
                    }
                    break;
                default:
                    break;
            }
            // Returns true only while isTouchActive is set, which is between a mention long-press
            // and the next ACTION_UP.
            return isTouchActive;
        }
    };

    /**
     * 表情点击监听器
     */
    protected EmojiClickListener emojiClickListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem emoticon) {
            // The delete tile is recognised by its icon resource, not by its text, and removes the
            // anchor that ends at the cursor. Other tiles with empty text insert nothing.
            if (emoticon.iconRes == ResIds3.emojiDeleteIcon) {
                deleteLinkBeforeCursor();
            } else if (!TextUtils.isEmpty(emoticon.text)) {
                insertEmoji(emoticon);
            }
        }
    };

    /**
     * 简单文本监听器
     */
    protected TextWatcher simpleTextWatcher = new TextWatcher() {
        int beforeLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The length before the edit is only used in the shouldProcessText call.
            beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // shouldProcessText returns true for every input, so this check never returns early.
            if (!shouldProcessText(beforeLength, s.length())) {
                return;
            }
            // With text present and no cooldown, groups whose f_groupType is above 20000 also need
            // RoleManager's check for function 0 to pass. When it fails, the input is cleared and
            // a toast shown; clearing fires this watcher again with empty text, which takes the
            // disable branch. With no presenter, the button keeps its previous state.
            if (sendEnabled && sendButton != null && s.length() > 0) {
                if (chatPresenter != null) {
                    Role selfRole = chatPresenter.getSelfRole();
                    if (!RoleManager.getInstance().checkFunctionLimit(0, selfRole) && chatPresenter.getCurrentContact() != null && chatPresenter.getCurrentContact().f_groupType > 20000) {
                        sendButton.setEnabled(false);
                        inputEditText.setText("");
                        String hint = getResources().getString(ResourceIds2.functionLimitedTip);
                        showToast(hint);
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            } else if (sendButton != null) {
                sendButton.setEnabled(false);
            }
            // onTextEdited runs after every edit, whatever happened to the button.
            onTextEdited(s);
        }
    };

    protected MentionTextWatcher mentionWatcher = new MentionTextWatcher();

    /**
     * 链接文本watcher，负责在输入锚点时，变更锚点offset
     */
    protected TextWatcher linkTextWatcher = new TextWatcher() {
        // The UTF-8 byte length before the edit. Link starts outside mentionMode are UTF-8 byte
        // offsets, so the change is measured in the same unit.
        int beforeUtf8Length;
        int diffLength;
        int beforeLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeUtf8Length = Utf8Utils.utf8Length(s);
            beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!shouldProcessText(beforeLength, s.length())){
                return;
            }
            int selectStart = inputEditText.getSelectionStart();
            // With the cursor at the end of the text, or with no links, the shift pass is skipped;
            // mentionPending is still cleared.
            if (selectStart == inputEditText.getText().toString().length() || links.size() == 0) {
                mentionPending = false;
                return;
            }
            // diffLength is the byte change. Subtracting it from the byte length of the text up to
            // the new cursor gives the byte offset where the edit began. Example: typing a
            // three-byte character at byte 1 in front of a link at byte 4 gives a diff of 3 and 4
            // bytes up to the cursor, so offset is 1 and the link moves to 7.
            diffLength = Utf8Utils.utf8Length(s) - beforeUtf8Length;
            // 去掉diff部分的文字，
            int offset = Utf8Utils.utf8Length(inputEditText.getText().toString().substring(0, selectStart)) - diffLength;
            for (int i = 0; i < links.size(); i ++) {
                EmojiLink link = links.get(i);
                // Links after the edit point move by the diff. A link starting exactly at the edit
                // point moves too, unless text was inserted while mentionPending was set, which
                // marks the insertion as that link's own placeholder.
                if (link.start > offset) {
                    // 输入的地方在link前面
                    link.start += diffLength;
                } else if (link.start == offset) {
                    // 输入的地方在link的地方，检测逻辑是diff部分放在link的锚点前面
                    if (diffLength <= 0 || !mentionPending) {
                        link.start += diffLength;
                    } else {
                        mentionPending = false;
                    }
                }
            }
            mentionPending = false;
        }
    };

    /**
     * 退格删除键监听器
     */
    protected View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of delete is considered. Returning true consumes it, so the
            // default single-character delete does not also run.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (deleteLinkBeforeCursor()) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 消息长按监听器
     */
    private View.OnLongClickListener messageLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            // The adapters set this tag: messages from others carry their MsgInfo and own messages
            // carry null. Long-pressing one of your own messages therefore does nothing, but the
            // press is still consumed.
            Object data = v.getTag(IdRes4.msgInfoTag);
            if (data instanceof MsgInfo) {
                // In groups whose f_groupType is above 20000 a mention also needs RoleManager's
                // check for function 3; a refusal shows a toast and consumes the press.
                if (chatPresenter != null && chatPresenter.getCurrentContact() != null && chatPresenter.getCurrentContact().f_groupType > 20000) {
                    if (!RoleManager.getInstance().checkFunctionLimit(3, chatPresenter.getSelfRole())) {
                        String hint = getResources().getString(ResourceIds2.functionLimitedTip);
                        TGTToast.showToast(hint, Toast.LENGTH_SHORT);
                        return true;
                    }
                }
                try {
                    mentionPending = true;
                    MsgInfo msgInfo = (MsgInfo) data;
                    // The mention text is "@", then the role name (or the user name when the role
                    // name is empty), then a trailing space.
                    String name;
                    if (!TextUtils.isEmpty(msgInfo.f_fromRoleName)) {
                        name = "@" + msgInfo.f_fromRoleName + " ";
                    } else {
                        name = "@" + msgInfo.f_fromUserName + " ";
                    }
                    int selectionStart = inputEditText.getSelectionStart();
                    JSONObject json = new JSONObject();
                    json.put("roleId", msgInfo.f_fromRoleId);
                    json.put("roleName", name);
                    // The anchor's start is measured with Utf8Utils.remainingLength over the text
                    // before the cursor, the same measure insertEmoji uses in mentionMode. Its
                    // value JSON carries roleId and the mention text.
                    int textOffset = Utf8Utils.remainingLength(inputEditText.getText().toString().substring(0, selectionStart), links);
                    // 添加锚点
                    EmojiLink link = new EmojiLink(5, textOffset, 2, json.toString());
                    // The backup is taken before the new link is added, so linkSpansBackup
                    // describes the input as it was before this mention.
                    linkSpansBackup = copyLinks(links);
                    links.add(link);
                    // 排序
                    sortLinks();
                    // Inserting the name fires the watchers. Because mentionPending is set and the
                    // new link starts at the cursor, they leave it in place and shift only the
                    // links after it.
                    inputEditText.getText().insert(selectionStart, name);
                    KeyboardUtil.showKeyboard(inputEditText);
                    // Marks the touch as active, so the root interceptor consumes the rest of this
                    // gesture until ACTION_UP.
                    isTouchActive = true;
                    onLinksChanged();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
            return true;
        }
    };

    protected boolean topLoadEnabled = true;
    protected volatile boolean isTopLoading = false;
    protected boolean bottomLoadEnabled = true;
    protected volatile boolean isBottomLoading = false;
    /**
     * Drives history paging and the unread badge for the primary list.
     */
    protected AbsListView.OnScrollListener topScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (chatPresenter == null) {
                return;
            }

            // Loading starts only when the first row sits fully at the top (position 0, and its
            // view's top not above the list), paging is still allowed and no load is running.
            if (topLoadEnabled && view != null && view.getCount() > 0 && view.getChildCount() > 0
                    && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0
                    && !isTopLoading) {
                isTopLoading = true;
                // top is the current top of the child view one position past the first non-divider
                // message, and it is passed to loadHistory as the offset. A failed lookup leaves
                // it at 0.
                int top = 0;
                try {
                    for (int i = 0; i < chatPresenter.getMainMessages().size(); i++) {
                        ChatItem item = chatPresenter.getMainMessages().get(i);
                        if (!item.isDivider()) {
                            top = view.getChildAt(i + 1).getTop();
                            break;
                        }
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                loadHistory(0, new BaseChatPresenter.LoadCallback() {
                    @Override
                    public void onLoaded(boolean noMoreUp) {
                        // The flag is cleared on every result. When there is no more history,
                        // paging stops for good and both load-more views in the list are hidden.
                        isTopLoading = false;
                        if (noMoreUp) {
                            topLoadEnabled = false;
                            primaryListView.findViewById(IdRes4.loadMoreProgress).setVisibility(View.GONE);
                            primaryListView.findViewById(IdRes4.loadMoreText).setVisibility(View.GONE);
                        }
                    }
                }, top);
            } else if (chatPresenter.getMainMessages().size() > 0) {
                // start is the index of the last message already read. Example: 30 messages with 5
                // unread gives start 24, so once the last visible position passes 25 the count
                // drops to 4 and the badge reads 4. Counts above 99 show 99+.
                int start = (chatPresenter.getMainMessages().size() - chatPresenter.getUnreadMainCount()) - 1;
                if (primaryListView.getLastVisiblePosition() > start + 1) {
                    // The count drops by one per scroll callback, not by the number of newly
                    // visible messages.
                    chatPresenter.setUnreadMainCount(chatPresenter.getUnreadMainCount() - 1);
                    if (chatPresenter.getUnreadMainCount() > 0) {
                        if (chatPresenter.getUnreadMainCount() > 99) {
                            primaryUnreadBadge.setText("99+");
                        } else {
                            primaryUnreadBadge.setText("" + chatPresenter.getUnreadMainCount());
                        }
                    } else {
                        primaryUnreadBadge.setVisibility(View.GONE);
                    }
                }
                // The badge stays while unread messages remain and the list is not scrolled to the
                // end; reaching the end hides the badge and zeroes the count.
                if (chatPresenter.getUnreadMainCount() > 0 && !isScrolledToEnd(0, chatPresenter.getMainMessages().size())) {
                    return;
                }
                primaryUnreadBadge.setVisibility(View.GONE);
                chatPresenter.setUnreadMainCount(0);
            }
        }
    };
    /**
     * Same logic as topScrollListener for the secondary list, using the sub messages, the sub
     * unread count, isScrolledToEnd type 1 and loadHistory direction 1.
     */
    protected AbsListView.OnScrollListener bottomScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            if (chatPresenter == null) {
                return;
            }

            if (bottomLoadEnabled && view != null && view.getCount() > 0 && view.getChildCount() > 0
                    && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0
                    && !isBottomLoading) {
                isBottomLoading = true;
                int top = 0;
                try {
                    for (int i = 0; i < chatPresenter.getSubMessages().size(); i++) {
                        ChatItem item = chatPresenter.getSubMessages().get(i);
                        if (!item.isDivider()) {
                            top = view.getChildAt(i + 1).getTop();
                            break;
                        }
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }

                loadHistory(1, new BaseChatPresenter.LoadCallback() {

                    @Override
                    public void onLoaded(boolean noMore) {
                        isBottomLoading = false;
                        if (noMore) {
                            bottomLoadEnabled = false;
                            secondaryListView.findViewById(IdRes4.loadMoreProgress).setVisibility(View.GONE);
                            secondaryListView.findViewById(IdRes4.loadMoreText).setVisibility(View.GONE);
                        }
                    }
                }, top);
            } else if (chatPresenter.getSubMessages().size() > 0) {
                int start = (chatPresenter.getSubMessages().size() - chatPresenter.getUnreadSubCount()) - 1;
                if (secondaryListView.getLastVisiblePosition() > start + 1) {
                    chatPresenter.setUnreadSubCount(chatPresenter.getUnreadSubCount() - 1);
                    if (chatPresenter.getUnreadSubCount() > 0) {
                        if (chatPresenter.getUnreadSubCount() > 99) {
                            secondaryUnreadBadge.setText("99+");
                        } else {
                            secondaryUnreadBadge.setText("" + chatPresenter.getUnreadSubCount());
                        }
                    } else {
                        secondaryUnreadBadge.setVisibility(View.GONE);
                    }
                }
                if (chatPresenter.getUnreadSubCount() > 0 && !isScrolledToEnd(1, chatPresenter.getSubMessages().size())) {
                    return;
                }
                secondaryUnreadBadge.setVisibility(View.GONE);
                chatPresenter.setUnreadSubCount(0);
            }
        }
    };

    /**
     * Runs in each chat fragment that called registerCloseDuplicate. One with the same scene name
     * and chatRoleId but a different activity finishes, so only the most recently announced chat
     * for that partner stays open. The sender receives its own broadcast too, and the hash check
     * keeps it open.
     */
    private BroadcastReceiver closeDuplicateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果recevier的场景和当前fragment场景一样，才关闭
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            long chatRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0);
            int activityHashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (TextUtils.equals(getChatSceneName(), chatScene) && BaseChatFragment.this.chatRoleId == chatRoleId) {
                if (getActivity() != null && getActivity().hashCode() != activityHashCode) {
                    isClosingDuplicate = true;
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Finishes this activity when another activity of the same scene announces itself, whatever
     * the role. sceneMode becomes 0 when the announced friend role differs, and a missing friend
     * id reads as -1.
     */
    private BroadcastReceiver closeSceneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            long friendRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", -1);
            int activityHashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (TextUtils.equals(getChatSceneName(), chatScene) && getActivity() != null && getActivity().hashCode() != activityHashCode) {
                if (chatRoleId != friendRoleId){
                    sceneMode = 0;
                }
                getActivity().finish();
            }
        }
    };

    /**
     * Only the fragment whose activity hash matches acts. It records whether the distance share is
     * for the UU_CHAT_SCENES scene, then asks for location permission; a grant leads to
     * onPermissionGranted. Outside that scene with no friendship, isUuChatScene keeps its previous
     * value.
     */
    private BroadcastReceiver resendDistanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hash = intent.getIntExtra("KEY_ACTIVITY_HASH", 0);
            if (getActivity() != null && getActivity().hashCode() == hash && chatPresenter != null) {
                if (TextUtils.equals(getChatSceneName(), "UU_CHAT_SCENES")) {
                    isUuChatScene = true;
                } else if (chatPresenter.getFriendShip() != null) {
                    isUuChatScene = false;
                }
                requestLocationPermission();
            }
        }
    };

    private BroadcastReceiver groupNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Empty names are ignored, and setTitleText ignores empty text as well.
            String groupName = intent.getStringExtra("MODIFIED_GROUP_NAME");
            if (!TextUtils.isEmpty(groupName)) {
                setTitleText(groupName);
            }
        }
    };

    protected AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (imagePaths == null || imagePaths.size() == 0) {
                return;
            }
            ArrayList<ImgUri> uris = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i ++) {
                uris.add(new ImgUri("" + i, "", "file://" + imagePaths.get(i), 0));
            }
            Intent intent = new Intent(getActivity(), ChatPreviewImageActivity.class);
            intent.putExtra("CHAT_IMG_PREVIEW_INDEX", position);
            intent.putExtra("CHAT_IMG_PREVIEW_DATA", uris);
            intent.putExtra("btn_text", getPreviewButtonText());
            startActivityForResult(intent, 6);
        }
    };

    /**
     * Null by default; subclasses return the label for the preview screen's button.
     */
    protected String getPreviewButtonText() {
        return null;
    }

    /**
     * Matched against the scene extra of the close broadcasts, so chats that should replace one
     * another must return the same value.
     */
    public abstract String getChatSceneName();

    public void onMessageUpdated(MsgInfo msgInfo, int index) {

    }

    public void resetScroll() {
    }

    protected void setupCustomView(View view) {

    }

    /**
     * Called after a long-press has inserted a mention and its anchor.
     */
    public void onLinksChanged() {
    }

    @Override
    public void refreshView() {
    }

    public void onInputTextChanged(String selectedPath) {
    }

    public void onTextEdited(Editable editable) {
    }

    /**
     * Returns true for every input, so the three watchers that consult it process every edit.
     */
    private boolean shouldProcessText(int beforeLength, int afterLength) {
        return true;
    }

    /**
     * Sends a SetGroupOnlineScene request for assistantId in the background and routes the result:
     * endListener first, then handleLoadSuccess or handleLoadError. Results that arrive once the
     * activity is finishing or destroyed are dropped, endListener call included.
     */
    protected void sendRetryRequest(final String cookie, final long assistantId, final int groupType, final NetEndListener endListener, final View tempLayout, final View listLayout, final TextView retryLabel, final View loadingView, final String orginalText, final long teamVoiceRoomId, final int teamVoiceInviteType) {
        final long startMillis = System.currentTimeMillis();
        LegacyNetScene request = new SetGroupOnlineScene(cookie, assistantId, 1, -1, groupType, teamVoiceRoomId, teamVoiceInviteType);
        request.setCallback(new NetResponseHandler() {
            @Override
            public void onResult(int code, int subCode, String message, JSONObject result, Object extra) {
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    long now = System.currentTimeMillis();
                    long delta = now - startMillis;
                    // A response that arrives in under 500 ms sleeps out the rest, so the loading
                    // state lasts at least that long; at 120 ms it sleeps 380 ms. The sleep blocks
                    // whichever thread delivers the callback.
                    if (delta < 500) {
                        long sleep = 500 - delta;
                        try {
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (endListener != null) {
                        endListener.onNetEnd(code, subCode, message, result, extra);
                    }
                    // Only code 0 together with subCode 0 counts as success; everything else goes
                    // to handleLoadError with the original arguments so a retry can repeat the
                    // call.
                    if (code == 0 && subCode == 0) {
                        handleLoadSuccess(result, tempLayout, loadingView, listLayout);
                    } else {
                        handleLoadError(subCode, message, result, assistantId, retryLabel, orginalText, cookie, groupType, endListener, tempLayout, listLayout, loadingView, teamVoiceRoomId, teamVoiceInviteType);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * Shows the first two given views, hides the third, jumps the primary list to its end, then
     * reads data.config and data.reportGroupType from the response.
     */
    protected void handleLoadSuccess(JSONObject result, View listLayout, View temLayout, View loadingView) {
        if (listLayout != null) {
            listLayout.setVisibility(View.VISIBLE);
        }
        if (temLayout != null) {
            temLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (primaryListView != null) {
            primaryListView.setSelection(primaryListView.getAdapter().getCount());
        }
        if (result != null) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                JSONObject config = data.optJSONObject("config");
                if (config != null) {
                    try {
                        // 游戏配置与当前群配置都支持时显示组队入口
                        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                        JSONObject gameParam = new JSONObject(item != null ? item.f_param : "");
                        if (getView() != null) {
                            if (gameParam.optInt("canSponsorBattle") == 1 && config.optInt("canSponsorBattle") == 1) {
                                getView().findViewById(IdRes4.battleEntrance).setVisibility(View.VISIBLE);
                            } else {
                                getView().findViewById(IdRes4.battleEntrance).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // reportGroupType (0 when absent) is reported and also written into the activity's
                // intent extras, so later readers of that intent see it.
                int reportGroupType = data.optInt("reportGroupType");
                Properties properties = new Properties();
                properties.put("reportGroupType", reportGroupType);
                StatReporter.report("700", "25017", properties);
                if (getActivity() != null && getActivity().getIntent() != null) {
                    getActivity().getIntent().putExtra("reportGroupType", reportGroupType);
                }
            }
        }
    }

    protected void handleLoadError(int subCode, String message, JSONObject result, final long assistantId, final TextView changeText, final String originalText, final String cookie, final int groupType, final NetEndListener endListener, final View tempLayout, final View listLayout, final View loadingView, final long teamVoiceRoomId, final int teamVoiceInviteType) {
        // Chooses by subCode: -30175 opens KickOutUserActivity with the kickOutReason from data
        // and the group id and closes this screen, -30191 just closes it, and other codes turn
        // changeText into a retry prompt. The server message is toasted afterwards in all three
        // cases when it is not empty.
        if (subCode == -30175 && result != null) {
            JSONObject data = result.optJSONObject("data");
            Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
            intent.putExtra("punish_reason", data.optString("kickOutReason"));
            intent.putExtra("GROUP_ID", assistantId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (subCode == -30191 && result != null) {
            getActivity().finish();
        } else if (changeText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder("聊天室连接失败，请点击");
            Context context = GameToolsManager.getInstance().getContext();
            SpannableString ss = new SpannableString("重试");
            int c = context.getResources().getColor(ColorIds.linkColor);
            ForegroundColorSpan color = new ForegroundColorSpan(c);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    changeText.setText("" + originalText);
                    changeText.setOnClickListener(null);
                    sendRetryRequest(cookie, assistantId, groupType, endListener, tempLayout, listLayout, changeText, loadingView, originalText, teamVoiceRoomId, teamVoiceInviteType);
                }
            };
            // Only the two characters of 重试 are clickable and coloured. LinkMovementMethod is
            // needed for the ClickableSpan to receive taps, and a tap restores the original text
            // and resends with the same arguments.
            ss.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(color, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);
            changeText.setText(builder);
            changeText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!TextUtils.isEmpty(message)) {
            TGTToast.showToast(message);
        }
    }

    /**
     * Non-cancelable dialog with the confirm button hidden, leaving the cancel button labelled 确认
     * as the only way out. Pressing it sets needRestartRoom before finishing the activity.
     */
    protected void showRoomUpgradeDialog() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setCancelable(false);
        dialog.setHideConfirm(true);
        dialog.setRichContent("当前聊天室已升级，点击确认重新打开聊天室");
        dialog.setContentVisibility(View.GONE);
        dialog.setCancelText("确认");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getActivity() != null) {
                    needRestartRoom = true;
                    getActivity().finish();
                }
            }
        });
        dialog.show(getChildFragmentManager(), "CustomDialogFragment");
    }

    /**
     * One backward pass of adjacent swaps: a link appended at the end moves down past every link
     * whose start is greater or equal, which sorts the list when the rest was already ascending.
     * Example: starts [2, 8, 5] become [2, 5, 8]. On equal starts the new link ends up first.
     */
    protected void sortLinks() {
        // 对锚点进行排序，使其升序
        for (int i = links.size() - 1; i > 0; i --) {
            if (links.get(i).start <= links.get(i - 1).start) {
                EmojiLink tmp = links.get(i);
                links.set(i, links.get(i - 1));
                links.set(i - 1, tmp);
            }
        }
    }

    /**
     * Turns placeholder text back into display text. Each link's two placeholder characters are
     * replaced with the emoji span parsed from its value (type 1) or with the encoded mention text
     * (other types). Returns the plain text when there are no links, and null when a byte offset
     * cannot be mapped to a character prefix.
     */
    protected CharSequence buildLinkText(String text, List<EmojiLink> linkList) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        try {
            if (linkList.size() == 0) {
                return text;
            }
            int offset = 0;
            for (EmojiLink link : linkList) {
                SpannableString str;
                // 表情
                if (link.type == 1) {
                    str = TextFormatter.parseEmoji(link.value);
                } else {
                    String linkText = MsgFilter.encodeText(link.value);
                    str = new SpannableString(linkText);
                }
                int start;
                if (link.start == 0) {
                    start = 0;
                } else {
                    // Link starts are UTF-8 byte offsets in the text before any replacement, so
                    // offset adds the growth of earlier mentions; emoji growth is not added.
                    // Example: in "hi at" a mention at byte 3 maps to character 3 and "at" is
                    // replaced; if the mention encodes to 5 bytes, later link starts gain 3.
                    String s = TextFormatter.prefixByUtf8Offset(result.toString(), link.start + offset);
                    if (s == null) {
                        return null;
                    }
                    start = s.length();
                }
                // The list has to be in ascending start order, since each growth is applied to the
                // links that follow it.
                result.replace(start, start + 2, str);
                // 提醒要变长了
                if (link.type == 5) {
                    offset += TextFormatter.toUtf8Bytes(str).length - 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Makes role the current one. A role from another game sends change_game_broadcast_action with
     * its role and game ids; a role of the current game that is not yet selected is set through
     * AccountMgr; nothing changes when it is already current. The role name is stored first in
     * every case that is not skipped, and gather games and null roles are skipped.
     */
    protected synchronized void switchCurrentRole(Role role) {
        if (GameManager.isGatherGame()) {
            return;
        }
        if (role == null) {
            return;
        }
        MmkvPrefs.getDefault().putStringCommit("KEY_CHAT_RECEIVED_ROLE_NAME", role.f_roleName);
        int currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        long currentRoleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + currentGameId);
        if (currentGameId != role.f_gameId) {
            Intent intent = new Intent("change_game_broadcast_action");
            intent.putExtra("KEY_CHANGE_CURRENT_ROLE", role.f_roleId);
            intent.putExtra("key_change_current_game", role.f_gameId);
            getActivity().sendBroadcast(intent);
        } else if (currentRoleId != role.f_roleId) {
            AccountMgr.getInstance().setCurrentRole(role);
        }
    }

    protected String replaceLinksWithText(final String text, List<EmojiLink> list) {
        StringBuilder result = new StringBuilder(text);
        for (EmojiLink link : list) {
            if (link.type == 5) {
                int offset = 0;
                try {
                    byte[] array = result.toString().getBytes("UTF-8");
                    String prefix = Utf8Utils.decodeUtf8(array, 0, link.start);
                    offset = prefix.length();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String remindText = MsgFilter.encodeText(link.value);
                result.replace(offset, offset + remindText.length(), "at");
            }
        }
        return result.toString();
    }

    /**
     * Builds mention-only copies of the links, with character positions for a text whose mentions
     * are still placeholders. start is the character index of the byte start plus the growth of
     * earlier mentions from MsgFilter.getEmojiLength, and length is the encoded mention's
     * character count. MentionTextWatcher compares these ranges with the cursor; the originals
     * keep their values because each result is a new EmojiLink.
     */
    protected List<EmojiLink> buildLinkOffsets(String text, List<EmojiLink> list) {
        List<EmojiLink> result = new ArrayList<>();
        try {
            byte[] array = text.getBytes("UTF-8");
            int offset = 0;
            for (EmojiLink link : list) {
                if (link.type == 5) {
                    String str = Utf8Utils.decodeUtf8(array, 0, link.start);
                    String remindText = MsgFilter.encodeText(link.value);
                    EmojiLink newLink = new EmojiLink(link);
                    newLink.start = str.length() + offset;
                    newLink.length = remindText.length();
                    offset += MsgFilter.getEmojiLength(link);
                    result.add(newLink);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleShareIntent(Intent intent) {
        // Does nothing unless KEY_INFORMATION_SHARE is true. KEY_SHARE_DATA_TYPE then picks an
        // info card dialog (0), a direct image send (1) or a link-button card dialog (2); other
        // values are ignored.
        boolean isShareMode = intent.getBooleanExtra("KEY_INFORMATION_SHARE", false);
        if (!isShareMode) {
            return;
        }
        Bundle shareBundle = intent.getBundleExtra("KEY_SHARE_BUNDLE");
        int shareType = shareBundle.getInt("KEY_SHARE_DATA_TYPE", 0);
        switch (shareType) {
            case 0:
                showInfoShareDialog(shareBundle);
                break;
            case 1:
                shareImageInfo(shareBundle);
                break;
            case 2:
                showLinkShareDialog(shareBundle);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the image URL straight away, with no dialog, then announces the share; the broadcast
     * goes out even when sendImageUrl returns false.
     */
    private void shareImageInfo(Bundle bundle) {
        String img = bundle.getString("KEY_SHARE_IMG_URL");
        sendImageUrl(img);
        sendShareBroadcast();
    }

    /**
     * Packs the shared item into JSON and sends it as a type-2 link at start 0 with length 0. The
     * fields under the isRedirect test are added only for non-redirect items, and missing values
     * fall back to the Bundle getters' defaults, such as 0, false, or -1 for commentAmount.
     */
    private void showInfoShareDialog(final Bundle bundle) {
        final InfoShareDialog dialog = new InfoShareDialog(getActivity());
        String title = bundle.getString("KEY_SHARE_TITLE");
        String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String url = bundle.getString("KEY_SHARE_LINK");
        String img = bundle.getString("KEY_SHARE_IMG_URL");
        String chatScenes = bundle.getString("KEY_CHAT_SCENES");
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("title", title);
            json.put("summary", summary);
            json.put("icon", img);
            boolean isRedirect = bundle.getBoolean("isRedirect");
            json.put("isRedirect", isRedirect);
            json.put("infoId", bundle.getLong("infoId"));
            json.put("roleSwitch", bundle.get("roleSwitch"));
            json.put("roleSwitchType", bundle.get("roleSwitchType"));
            json.put("KEY_CHAT_SCENES", chatScenes == null ? "" : chatScenes);
            json.put("KEY_CHAT_CONTACT_PRIMARY_KEY", bundle.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
            json.put("imageGroupId", bundle.getLong("imageGroupId"));
            json.put("groupOnlineNum", bundle.getString("groupOnlineNum"));
            json.put("noFunction", bundle.getBoolean("noFunction"));
            json.put("infoType", bundle.getInt("infoType"));
            json.put("groupGameId", bundle.getString("groupGameId"));
            json.put("belongGameId", bundle.getInt("belongGameId"));
            if (!isRedirect) {
                json.put("targetId", bundle.getString("targetId"));
                json.put("domain", bundle.getString("domain"));
                json.put("source", bundle.getInt("source"));
                json.put("commentAmount", bundle.getInt("commentAmount", -1));
                json.put("eventId", bundle.getInt("eventId"));
                json.put("modId", bundle.getInt("modId"));
                json.put("toFlag", bundle.getBoolean("toFlag"));
                json.put("isNew", bundle.getInt("isNew", 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<EmojiLink> shareList = new ArrayList<>();
        shareList.add(new EmojiLink(2, 0, 0, json.toString()));
        dialog.setDialogInfo(title, summary, img);
        dialog.setOnViewClickListener(new InfoShareDialog.ShareActionListener() {
            @Override
            public void onConfirm(String msg) {
                // The card goes first as message type 2, then the optional comment as a type-1
                // text, then the share broadcast. Cancelling closes the whole activity, not just
                // the dialog.
                sendMessage(null, shareList, 2);
                if (!TextUtils.isEmpty(msg)) {
                    sendMessage(msg, null, 1);
                }
                sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starts from the linkButton JSON and adds isLinkButton plus the title, summary and icon. If
     * that string fails to parse, json stays the empty object created above and the added fields
     * are lost.
     */
    private void showLinkShareDialog(final Bundle bundle) {
        final InfoShareDialog dialog = new InfoShareDialog(getActivity());
        String title = bundle.getString("KEY_SHARE_TITLE");
        String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String img = bundle.getString("KEY_SHARE_IMG_URL");
        String buttonInfo = bundle.getString("linkButton");
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(buttonInfo);
            json.put("isLinkButton", true);
            json.put("title", title);
            json.put("summary", summary);
            json.put("icon", img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<EmojiLink> shareList = new ArrayList<>();
        shareList.add(new EmojiLink(2, 0, 0, json.toString()));
        dialog.setDialogInfo(title, summary, img);
        dialog.setOnViewClickListener(new InfoShareDialog.ShareActionListener() {
            @Override
            public void onConfirm(String msg) {
                sendMessage(null, shareList, 2);
                if (!TextUtils.isEmpty(msg)) {
                    sendMessage(msg, null, 1);
                }
                sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void sendShareBroadcast() {
        // Announces ACTION_SHARE_SEND on the app-context LocalBroadcastManager, so only receivers
        // inside this process hear it.
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ACTION_SHARE_SEND");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }

    protected void showHomeFunction(JSONObject json) {
        // Looks up the homeFunction view once and caches it, shows it with the card's name, and
        // routes clicks through ButtonRegistry with the card's JSON. A null JSON, a missing view
        // or a detached fragment leaves it untouched.
        if (json == null || getView() == null || getActivity() == null) {
            return;
        }
        if (homeFunctionView == null) {
            homeFunctionView = getView().findViewById(IdRes4.homeFunction);
        }
        if (homeFunctionView == null) {
            return;
        }
        homeFunctionView.setVisibility(View.VISIBLE);
        final HomePageFunction cardData = new HomePageFunction(json);
        homeFunctionView.setText("" + cardData.name);
        homeFunctionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonRegistry.handleButton(getActivity(), cardData.getJson());
            }
        });
    }

    protected void hideEmojiPanel() {
        // Closes both panels and unchecks the emoji toggle. The more toggle is recomputed rather
        // than cleared, so it stays checked while an image is selected.
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
        if (emojiToggle != null) {
            emojiToggle.setChecked(false);
        }
        if (moreToggle != null) {
            updateMoreToggle();
        }
        if (extraPanel != null) {
            extraPanel.setVisibility(View.GONE);
        }
    }

    protected void registerCloseDuplicate() {
        // Registers closeDuplicateReceiver first and then broadcasts this chat's role id, activity
        // hash and scene name, so other activities of the same chat close. It reads getActivity(),
        // so the fragment must be attached.
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(closeDuplicateReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", chatRoleId);
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatSceneName());
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }

    protected void bindGameFunctionButtons(View root, GameItem game, View.OnClickListener clickAction) {
        // Reads three flags from the game's f_param JSON: hasMoney 1 attaches clickAction to the
        // money button and shows its badge, canSponsorBattle 1 does the same for the battle
        // button, and hideDistance 1 hides the distance switch. Flag values other than 1 leave the
        // views as they were, and a null root or game, empty f_param or bad JSON changes nothing.
        if (root == null || game == null || TextUtils.isEmpty(game.f_param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(game.f_param);
            View moneyButton = root.findViewById(IdRes4.moneyButton);
            if (null != moneyButton) {
                if (json.optInt("hasMoney") == 1) {
                    moneyButton.setOnClickListener(clickAction);
                    View moneyRedBadge = root.findViewById(IdRes4.moneyEntrance);
                    if (null != moneyRedBadge) {
                        moneyRedBadge.setVisibility(View.VISIBLE);
                    }
                }
            }
            View battleButton = root.findViewById(IdRes4.battleButton);
            if (null != battleButton) {
                if (json.optInt("canSponsorBattle") == 1) {
                    battleButton.setOnClickListener(clickAction);
                    View battleRedBadge = root.findViewById(IdRes4.battleEntrance);
                    if (null != battleRedBadge) {
                        battleRedBadge.setVisibility(View.VISIBLE);
                    }
                }
            }
            View distanceView = root.findViewById(IdRes4.distanceSwitch);
            if (null != distanceView && json.optInt("hideDistance") == 1) {
                distanceView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void setupActionBar() {
        // Installs the subclass's createActionBarView as a full-size custom view aligned right and
        // centred vertically. A null view or a missing action bar leaves the bar unchanged, and
        // the host activity must be a BaseActivity.
        View customView = createActionBarView();
        if (customView == null) {
            return;
        }
        BaseActivity context = (BaseActivity) getActivity();
        ActionBar actionBar = context.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (actionBar != null) {
            actionBar.setCustomView(customView, params);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    protected View createActionBarView() {
        return null;
    }

    protected void registerCloseScene() {
        // Registers closeSceneReceiver and broadcasts this activity's hash, scene name and
        // chatRoleId as the friend role, so other activities of the same scene close.
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(closeSceneReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatSceneName());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", chatRoleId);
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Adapter over the presenter's main messages for contact chats; the contact and role objects
     * set below are handed to each item view's bind.
     */
    protected class ContactChatAdapter extends BaseAdapter {
        /**
         * Battle report items are left without the avatar long-press.
         */
        private boolean isNormalItem(ChatItemView view) {
            if (view instanceof BattleReportItemView) {
                return false;
            } else {
                return true;
            }
        }
        private AppContact appContact;

        private Role role;

        private AppContact friendAppContact;

        private Contact contact;

        public void setContact(Contact contact) {
            this.contact = contact;
        }

        public void setAppContact(AppContact appContact) {
            this.appContact = appContact;
        }

        public void setRole(Role role) {
            this.role = role;
        }

        public void setFriendAppContact(AppContact friendAppContact) {
            this.friendAppContact = friendAppContact;
        }

        @Override
        public int getCount() {
            if (chatPresenter == null) {
                return 0;
            }
            return chatPresenter.getMainMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (chatPresenter != null) {
                return chatPresenter.getMainMessages().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to stay below this count, so each
            // ChatItem.viewType must lie between 0 and 49.
            return 50;
        }

        @Override
        public int getItemViewType(int position) {
            ChatItem item = (ChatItem) getItem(position);
            return item.viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatItem chatItem = (ChatItem)getItem(position);
            View view;
            // A recycled view already has the right class, because ListView only hands back views
            // of the same view type.
            if (convertView == null) {
                view = ChatItemView.createItemView(chatItem, getActivity());
            } else {
                view = convertView;
            }
            ChatItemView itemView = (ChatItemView) view;
            itemView.bind(chatItem, appContact, role, friendAppContact, contact, chatPresenter);

            View avatarView = itemView.findViewById(IdRes4.avatar);
            if (avatarView != null) {
                // Only messages from others carry their MsgInfo in the tag, and
                // messageLongClickListener reads that tag to build a mention.
                if(chatItem.isSelf) {
                    avatarView.setTag(IdRes4.msgInfoTag, null);
                }else {
                    avatarView.setTag(IdRes4.msgInfoTag, chatItem.getMsgInfo());
                }
                // Battle reports lose both listeners on the avatar, which also clears any listener
                // left on a recycled view.
                if (isNormalItem(itemView)) {
                    avatarView.setOnLongClickListener(messageLongClickListener);
                } else {
                    avatarView.setOnClickListener(null);
                    avatarView.setOnLongClickListener(null);
                }

            }
            View nickNameView = itemView.findViewById(IdRes4.contactNickName);
            MsgInfo msgInfo = chatItem.getMsgInfo();
            if(msgInfo != null && nickNameView !=null && nickNameView instanceof TextView) {
                final String nickColor = msgInfo.f_nickNameColor;
                final String nickDesc = msgInfo.f_nickNameClickDesc;
                // A colour sent with the message is applied unless the message has a special rank.
                // A click shows nickDesc only when both the colour and the description are
                // present.
                if(!TextUtils.isEmpty(nickColor) && !ChatItemView.isSpecialRank(msgInfo)){
                    int color = MiscUtils.parseColorOrDefault(nickColor);
                    ((TextView) nickNameView).setTextColor(color);
                }
                nickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(nickColor) && !TextUtils.isEmpty(nickDesc)) {
                            TGTToast.showToast(nickDesc, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
            View retry = itemView.findViewById(IdRes4.msgContent);
            if (retry != null) {
                if(chatItem.isSelf) {
                    retry.setTag(IdRes4.msgInfoTag, null);
                }else {
                    retry.setTag(IdRes4.msgInfoTag, chatItem.getMsgInfo());
                }
                retry.setOnLongClickListener(messageLongClickListener);
            }
            View gap = itemView.findViewById(IdRes4.bottomGap);
            if (gap != null) {
                int count = getCount();
                // Only the last item keeps its bottom gap space (INVISIBLE); the others collapse
                // it (GONE).
                if (position >= count - 1) {
                    gap.setVisibility(View.INVISIBLE);
                } else {
                    gap.setVisibility(View.GONE);
                }
            }


            // Image-capable item views get the number of image-type messages in the main list as a
            // tag. That count walks the whole list on each call.
            if (view instanceof NetImgRightItemView || view instanceof NetImgLeftItemView
                    || view instanceof TextLeftChatItemView || view instanceof TextRightChatItemView
                    || view instanceof TextStyleNetImgChatItemView
                    || view instanceof LiveRoomNetImgChatItemView
                    || view instanceof LiveRoomMyNetImgChatItemView) {
                int count = countImageItems();
                view.setTag(IdRes4.imageCountTag, count);
            }
            return view;
        }
    }

    /**
     * Adapter for friendship chats that shows either the main or the secondary message list,
     * chosen by setSecondaryList; the choice and setRoleShip should be set before the list asks
     * for views.
     */
    protected class ChatMsgAdapter extends BaseAdapter {
        private RoleFriendShip roleShip;

        private boolean isSecondaryList = false;

        private boolean isNormalItem(ChatItemView view) {
            if (view instanceof BattleReportItemView) {
                return false;
            } else {
                return true;
            }
        }

        public void setSecondaryList(boolean isSecondaryList) {
            this.isSecondaryList = isSecondaryList;
        }

        public void setRoleShip(RoleFriendShip roleShip) {
            this.roleShip = roleShip;
        }

        @Override
        public int getCount() {
            if (chatPresenter == null) {
                return 0;
            }
            if (isSecondaryList) {
                return chatPresenter.getSubMessages().size();
            }
            return chatPresenter.getMainMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (chatPresenter != null) {
                if (isSecondaryList) {
                    return chatPresenter.getSubMessages().get(position);
                } else {
                    return chatPresenter.getMainMessages().get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 50;
        }

        @Override
        public int getItemViewType(int position) {
            ChatItem item = (ChatItem) getItem(position);
            return item.viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatItem chatItem = (ChatItem)getItem(position);
            View view;
            if (convertView == null) {
                view = ChatItemView.createItemView(chatItem, getActivity());
            } else {
                view = convertView;
            }
            ChatItemView itemView = (ChatItemView) view;
            itemView.bindFriendShip(chatItem, roleShip, chatPresenter);
            View avatarView = itemView.findViewById(IdRes4.avatar);
            if (avatarView != null) {
                if(chatItem.isSelf) {
                    avatarView.setTag(IdRes4.msgInfoTag, null);
                }else {
                    avatarView.setTag(IdRes4.msgInfoTag, chatItem.getMsgInfo());
                }
                if (isNormalItem(itemView)) {
                    avatarView.setOnLongClickListener(messageLongClickListener);
                } else {
                    avatarView.setOnClickListener(null);
                    avatarView.setOnLongClickListener(null);
                }
            }
            View nickNameView = itemView.findViewById(IdRes4.nickName);
            MsgInfo msgInfo = chatItem.getMsgInfo();
            if(msgInfo != null && nickNameView !=null && nickNameView instanceof TextView) {
                final String nickColor = msgInfo.f_nickNameColor;
                final String nickDesc = msgInfo.f_nickNameClickDesc;
                // Unlike ContactChatAdapter, the item view applies its own nickname colour here,
                // and the lookup uses the nickName id instead of contactNickName.
                if(!ChatItemView.isSpecialRank(msgInfo)){
                    itemView.applyNickColor();
                }
                nickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(nickColor) && !TextUtils.isEmpty(nickDesc)) {
                            TGTToast.showToast(nickDesc, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
            View retry = itemView.findViewById(IdRes4.msgContent);
            if (retry != null) {
                if(chatItem.isSelf) {
                    retry.setTag(IdRes4.msgInfoTag, null);
                }else {
                    retry.setTag(IdRes4.msgInfoTag, chatItem.getMsgInfo());
                }
                retry.setOnLongClickListener(messageLongClickListener);
            }
            View gap = itemView.findViewById(IdRes4.bottomGap);
            if (gap != null) {
                int count = getCount();
                if (position >= count - 1) {
                    gap.setVisibility(View.INVISIBLE);
                } else {
                    gap.setVisibility(View.GONE);
                }
            }

            if (view instanceof NetImgRightItemView || view instanceof NetImgLeftItemView
                    || view instanceof TextLeftChatItemView || view instanceof TextRightChatItemView
                    || view instanceof TextStyleNetImgChatItemView
                    || view instanceof LiveRoomNetImgChatItemView
                    || view instanceof LiveRoomMyNetImgChatItemView) {
                // The secondary list counts its image types and tags list type 0; the main list
                // counts its own types and tags 1.
                if (isSecondaryList) {
                    int count = countSpecialItems();
                    view.setTag(IdRes4.imageCountTag, count);
                    view.setTag(IdRes4.listTypeTag, 0);
                } else {
                    int count = countImageItems();
                    view.setTag(IdRes4.imageCountTag, count);
                    view.setTag(IdRes4.listTypeTag, 1);
                }
            }
            return view;
        }
    }

    /**
     * Adapter for official account chats over the main messages. Items get no long-press or
     * nickname handling here, only the account binding and the bottom gap.
     */
    protected class OfficialAccountChatAdapter extends BaseAdapter {
        private OfficialAccountsItem officialAccount;

        public void setOfficialAccount(OfficialAccountsItem officialAccount) {
            this.officialAccount = officialAccount;
        }

        @Override
        public int getCount() {
            if (chatPresenter == null) {
                return 0;
            }
            return chatPresenter.getMainMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (chatPresenter != null) {
                return chatPresenter.getMainMessages().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 50;
        }

        @Override
        public int getItemViewType(int position) {
            ChatItem item = (ChatItem) getItem(position);
            return item.viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatItem chatItem = (ChatItem)getItem(position);
            View view;
            if (convertView == null) {
                view = ChatItemView.createItemView(chatItem, getActivity());
            } else {
                view = convertView;
            }
            ChatItemView itemView = (ChatItemView) view;
            itemView.bindOfficial(chatItem, officialAccount, chatPresenter);
            View gap = itemView.findViewById(IdRes4.bottomGap);
            if (gap != null) {
                int count = getCount();
                if (position >= count - 1) {
                    gap.setVisibility(View.INVISIBLE);
                } else {
                    gap.setVisibility(View.GONE);
                }
            }

            if (view instanceof NetImgRightItemView || view instanceof NetImgLeftItemView
                    || view instanceof TextLeftChatItemView|| view instanceof TextRightChatItemView
            || view instanceof TextStyleNetImgChatItemView
                    || view instanceof LiveRoomNetImgChatItemView
                    || view instanceof LiveRoomMyNetImgChatItemView) {
                int count = countImageItems();
                view.setTag(IdRes4.imageCountTag, count);
            }
            return view;
        }
    }

    protected void switchEmojiPanel() {
        // Opens the panel when it is GONE and closes it when it is VISIBLE; INVISIBLE does
        // nothing. Opening hides the keyboard and the extra panel, and onToggleChecked(moreToggle)
        // unchecks the emoji toggle and then checks the more toggle, since the panel is now
        // visible.
        if (emojiPanel.getVisibility() == View.GONE) {
            KeyboardUtil.hideKeyboard(inputEditText);
            extraPanel.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.VISIBLE);
            onToggleChecked(moreToggle);
            // The image list is only requested when it is empty; the presenter receives the list
            // and inputHelper to fill.
            if (imagePaths == null || imagePaths.isEmpty()) {
                // 加载图片列表
                chatPresenter.refreshImageList(getActivity().getApplicationContext(), imagePaths, inputHelper);
            }
            // The strip shows when there are paths, and the empty view shows otherwise.
            if (imagePaths.size() == 0) {
                horizontalScrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                horizontalScrollView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else if (emojiPanel.getVisibility() == View.VISIBLE) {
            // Closing re-enables send for non-empty text outside a cooldown and brings the
            // keyboard back.
            if (inputEditText.getText().length() > 0 && sendEnabled) {
                sendButton.setEnabled(true);
            }
            emojiPanel.setVisibility(View.GONE);
            KeyboardUtil.showKeyboard(inputEditText);
        }
    }

    private boolean shouldInterceptTouch(MotionEvent event) {
        // Only ACTION_DOWN is judged, by NetworkUtil2.checkPhoneBind; other actions pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return NetworkUtil2.checkPhoneBind(getContext());
        }
        return false;
    }

    private void updateMoreToggle() {
        // Checked while the emoji panel is visible or an image path is selected. Callers test
        // moreToggle for null first.
        boolean isChecked =
                (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) ||
                        (inputHelper != null && !TextUtils.isEmpty(inputHelper.getSelectedPath()));
        moreToggle.setChecked(isChecked);
    }

    public void onToggleChecked(CheckBox checkBox) {
        // Unchecks the emoji toggle unless it is the box passed in, then recomputes the more
        // toggle.
        if (emojiToggle != null && emojiToggle != checkBox) {
            emojiToggle.setChecked(false);
        }
        if (moreToggle != null) {
            updateMoreToggle();
        }
    }

    public void resetInputToggles() {
        if (emojiToggle != null) {
            emojiToggle.setChecked(false);
        }
        if (moreToggle != null) {
            updateMoreToggle();
        }
    }

    public void refreshMoreToggle() {
        if (moreToggle != null) {
            updateMoreToggle();
        }
    }

    public void toggleEmojiPanel() {
        switchEmojiPanel();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back resets the toggles on both the down and the up event. It is consumed only when the
        // extra panel was visible, which it then hides.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            resetInputToggles();
            if (extraPanel != null && extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void eventProc(EventId messageId, Object message) {
        switch (messageId) {
            case ON_SEND_MESSAGE_DELAY_CHANGE: {
                if (chatPresenter != null) {
                    // A new delay only restarts a message countdown that is already running (a
                    // task exists and seconds are left), and only when the delay is positive. The
                    // restart time is stored in seconds under KEY_LAST_SEND_TIME plus chatRoleId.
                    int second = (Integer) message;
                    if (msgCountdownTask != null && second > 0 && msgCountdownSeconds > 0) {
                        MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000);
                        startMsgCountdown(second);
                    }
                }
            } break;
            case ON_SEND_PHOTO_DELAY_CHANGE: {
                if (chatPresenter != null) {
                    int second = (Integer) message;
                    // The same rule for the photo countdown, stored under KEY_LAST_PHOTO_SEND_TIME
                    // plus chatRoleId.
                    if (photoCountdownTask != null && second > 0 && photoCountdownSeconds > 0) {
                        MmkvPrefs.getDefault().putLongCommit("KEY_LAST_PHOTO_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000);
                        startPhotoCountdown(second);
                    }
                }
            } break;
            case ON_SELF_GROUP_DISSOLVE:
            case ON_SELF_GROUP_MEMBER_MODIFY:
                onGroupEvent(messageId, message);
                break;
            case ON_GROUP_KICK_OUT_USER: // 玩家被踢出群聊
                // A kick-out closes the screen only when it names this group and the current self
                // role.
                if (chatPresenter != null && message instanceof MsgInfo && getActivity() != null) {
                    MsgInfo info = (MsgInfo)message;
                    Role role =chatPresenter.getSelfRole();
                    if ( info.f_groupId == chatRoleId && role != null &&info.f_toRoleId == role.f_roleId){
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void onGroupEvent(EventId messageId, Object message) {
    }

    /**
     * Counts down once a second on the thread pool, publishing delay, delay-1 and so on down to 0;
     * onProgressUpdate runs on the main thread and drives the send button. Example: delay 3 shows
     * 3s, 2s and 1s, then resets to 发送 about three seconds later.
     */
    class MsgSendCountdownTask extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            while (true) {
                // The loop stops once the value drops below 0 or msgCountingDown is cleared.
                if (params[0] >= 0 && msgCountingDown) {
                    try {
                        publishProgress(params[0] --);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] > 0) {
                sendButton.setEnabled(false);
                sendButton.setText(values[0] + "s");
                sendEnabled = false;
                msgCountdownSeconds = values[0];
            } else {
                // The final 0 restores the label and the flags. The button is enabled only if
                // there is text and the emoji panel is not showing.
                if (inputEditText.getText().length() > 0 && emojiPanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendButton.setText("发送");
                msgCountingDown = false;
                sendEnabled = true;
                msgCountdownSeconds = 0;
            }
        }
    }

    protected void startMsgCountdown(int delay) {
        // Cancels any running task before starting a new one; a delay of 0 or less only cancels.
        // msgCountingDown must already be true, or the new task ends at once.
        if (msgCountdownTask != null) {
            msgCountdownTask.cancel(true);
        }
        if (delay > 0) {
            msgCountdownTask = new MsgSendCountdownTask();
            msgCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, delay);
        }
    }

    /**
     * 图片发送倒计时
     */
    class PhotoSendCountdownTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Same countdown as MsgSendCountdownTask for photoSendButton. Its final tick enables the
         * button only when an image is still selected.
         */
        @Override
        protected Void doInBackground(Integer... params) {
            while (true) {
                if (params[0] >= 0 && photoCountingDown) {
                    try {
                        publishProgress(params[0] --);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] > 0) {
                photoSendButton.setEnabled(false);
                photoSendButton.setText(values[0] + "s");
                photoSendEnabled = false;
                photoCountdownSeconds = values[0];
            } else {
                if (!TextUtils.isEmpty(inputHelper.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
                photoSendButton.setText("发送");
                photoCountingDown = false;
                photoSendEnabled = true;
                photoCountdownSeconds = 0;
            }
        }
    }

    protected void startPhotoCountdown(int delay) {
        // Unlike startMsgCountdown, a delay of 0 or less neither cancels nor starts anything.
        // photoCountingDown must be true for the task to run, which sendImage sets first.
        if (photoCountdownTask != null && delay > 0) {
            photoCountdownTask.cancel(true);
        }
        if (delay > 0) {
            photoCountdownTask = new PhotoSendCountdownTask();
            photoCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, delay);
        }
    }

    protected boolean canSendImage() {
        // With no presenter, images are refused; without a friendship they are allowed. With a
        // friendship, the current contact must be admin-owned (f_belongToAdmin above 0) or have an
        // f_photoDuration of 0 or more.
        if (chatPresenter == null) {
            return false;
        }
        if (chatPresenter.getFriendShip() != null) {
            Contact self = chatPresenter.getCurrentContact();
            return (self != null && self.f_belongToAdmin > 0) || (self != null && self.f_photoDuration >= 0);
        }
        return true;
    }

    protected boolean clearCheckedToggle(int currentId) {
        // Applies only to the package, location and team-up toggle ids. When
        // NetworkUtil2.checkPhoneBind returns true for one of them, the box is unchecked and true
        // is returned; otherwise the result is false.
        if (currentId != IdRes4.sendPkgToggle
                && currentId != IdRes4.shareLocationToggle
                && currentId != IdRes4.teamUpToggle) {
            return false;
        }
        if (NetworkUtil2.checkPhoneBind(getContext())) {
            // 取消选择
            View v = findViewOrNull(currentId);
            if (v instanceof CheckBox) {
                ((CheckBox)v).setChecked(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps mention anchors consistent. An edit that grows the text with the cursor inside a
     * mention restores the snapshot; one that shrinks it there deletes the whole mention; other
     * edits shift the anchors after the edit point. It removes itself while it rewrites the text,
     * since setText would otherwise call it again.
     */
    public class MentionTextWatcher implements TextWatcher {
        String beforeText;
        int cursorPos;
        int linkOffsetBefore;
        int linkDeltaAfter;
        int linkOffsetAtCursor;
        int lengthBefore;

        /**
         * Matches a cursor strictly inside a mention, from after its first character up to its
         * last. Example: a mention at character 3 with length 5 matches cursor positions 4 to 7.
         * The input is then rebuilt from linkSpansBackup, links becomes a copy of it, and the
         * cursor goes to the end.
         */
        private boolean restoreLinkAtCursor(int offset, List<EmojiLink> list) {
            for (EmojiLink link : list) {
                if (link.start < offset && offset <= link.start + link.length - 1) {
                    inputEditText.removeTextChangedListener(this);
                    String text = replaceLinksWithText(beforeText, linkSpansBackup);
                    CharSequence newText = buildLinkText(text, linkSpansBackup);
                    links = copyLinks(linkSpansBackup);
                    inputEditText.setText(newText);
                    if (newText != null) {
                        inputEditText.setSelection(newText.length());
                    }
                    inputEditText.addTextChangedListener(this);
                    return true;
                }
            }
            return false;
        }

        /**
         * Matches a cursor from the mention's first character up to its last. The mention's
         * characters are cut from the pre-edit text and the same mention is dropped from
         * linkSpansBackup; list holds only mentions, so its index i maps to the i-th type-5 entry
         * of the backup.
         */
        private boolean deleteLinkSpan(int offset, List<EmojiLink> list) {
            for (int i = 0; i < list.size(); i ++) {
                EmojiLink link = list.get(i);
                if (link.start <= offset && offset < link.start + link.length) {
                    StringBuilder str = new StringBuilder(beforeText);
                    str.replace(link.start, link.start + link.length, "");
                    int linkBackupIndex = -1;
                    for (int j = 0, count = 0; j < linkSpansBackup.size(); j ++) {
                        if (linkSpansBackup.get(j).type != 5) {
                            continue;
                        }
                        if (count ++ == i) {
                            linkBackupIndex = j;
                            break;
                        }
                    }
                    if (linkBackupIndex != -1) {
                        linkSpansBackup.remove(linkBackupIndex);
                        // Later backup entries move back by 2, the size of the placeholder the
                        // removed mention took up.
                        for (int j = linkBackupIndex; j < linkSpansBackup.size(); j++) {
                            linkSpansBackup.get(j).start -= 2;
                        }
                        links = copyLinks(linkSpansBackup);
                        inputEditText.removeTextChangedListener(this);
                        String text = replaceLinksWithText(str.toString(), linkSpansBackup);
                        CharSequence newText = buildLinkText(text, linkSpansBackup);
                        inputEditText.setText(newText);
                        // The cursor goes to where the mention started.
                        inputEditText.setSelection(link.start);
                        inputEditText.addTextChangedListener(this);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the pre-edit text, the character position of the edit, and two
            // link-coordinate offsets (for the whole text and for the text before the edit) used
            // afterwards to measure the shift.
            beforeText = s.toString();
            cursorPos = start;
            linkOffsetBefore = Utf8Utils.remainingLength(s, linkSpansBackup);
            linkOffsetAtCursor = Utf8Utils.remainingLength(s.subSequence(0, start).toString(), linkSpansBackup);
            lengthBefore = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChange:" + s);
            if (!shouldProcessText(lengthBefore, s.length())) {
                return;
            }
            // 重置链接偏移量
            String expandText = replaceLinksWithText(beforeText, linkSpansBackup);
            List<EmojiLink> expandLinkList = buildLinkOffsets(expandText, linkSpansBackup);
            if (s.length() > beforeText.length() && restoreLinkAtCursor(cursorPos, expandLinkList)) {
                return;
            }
            if (s.length() < beforeText.length() && deleteLinkSpan(cursorPos, expandLinkList)) {
                return;
            }
            // Reached when the edit neither restored nor deleted a mention; the snapshot is
            // refreshed from links before they are shifted.
            linkSpansBackup = copyLinks(links);
            inputEditText.getSelectionStart();
            if (links.size() == 0) {
                mentionPending = false;
                return;
            }
            // The shift is the change in the whole-text link offset. Links after the edit point
            // move by it, and a link exactly at the edit point moves too unless mentionPending
            // marks it as the text just inserted.
            linkDeltaAfter = Utf8Utils.remainingLength(s, links) - linkOffsetBefore;
            for (int i = 0; i < links.size(); i ++) {
                EmojiLink link = links.get(i);
                if (link.start > linkOffsetAtCursor) {
                    // 输入的地方在link前面
                    link.start += linkDeltaAfter;
                } else if (link.start == linkOffsetAtCursor) {
                    // 输入的地方在link的地方，检测逻辑是diff部分放在link的锚点前面
                    if (!mentionPending) {
                        link.start += linkDeltaAfter;
                    } else {
                        mentionPending = false;
                    }
                }
            }

            Log.d(TAG, "links:" + links);
            mentionPending = false;
            // An edit that reaches this point also zeroes both press counters of the root
            // interceptor.
            touchCounts[0] = 0;
            touchCounts[1] = 0;
        }

        /**
         * Clears the recorded state; lengthBefore keeps its value.
         */
        public void reset() {
            beforeText = null;
            cursorPos = 0;
            linkDeltaAfter = linkOffsetAtCursor = linkOffsetBefore = 0;
        }
    }

    protected List<EmojiLink> copyLinks(List<EmojiLink> links) {
        // Returns a new list holding the same EmojiLink objects, so changing a link's start
        // through one list is visible through the other; only adding and removing are independent.
        List<EmojiLink> result = new ArrayList<>();
        result.addAll(links);
        return result;
    }

    public void setChatPresenter(BaseChatPresenter chatPresenter) {
        this.chatPresenter = chatPresenter;
    }

    public void setChatContactId(long chatId) {
        this.chatContactId = chatId;
    }

    /**
     * direction 0 loads for the primary list and 1 for the secondary. offset is the pixel top of
     * the first real message's view, and the callback reports whether history has run out.
     */
    protected abstract void loadHistory(int direction, BaseChatPresenter.LoadCallback callback, int offset);

    /**
     * 删除光标前的表情锚点
     */
    protected boolean deleteLinkBeforeCursor() {
        // In mentionMode, only an emoji (type 1) whose end equals the cursor's link-coordinate
        // offset is removed, with a backup taken first, and its characters just before the cursor
        // are deleted.
        if (mentionMode) {
            int selectionStart = inputEditText.getSelectionStart();
            if (selectionStart != 0 && links.size() != 0) {
                Editable text = inputEditText.getText();
                int offset = Utf8Utils.remainingLength(text.toString().substring(0, selectionStart), links);
                for (int i = 0; i < links.size(); i++) {
                    EmojiLink link = links.get(i);
                    int end = link.start + link.length;
                    if (link.type == 1 && end == offset) {
                        linkSpansBackup = copyLinks(links);
                        links.remove(i);
                        text.delete(selectionStart - link.length, selectionStart);
                        return true;
                    }
                }
            }
            return false;
        }
        // Otherwise, any link ending exactly at the cursor's UTF-8 byte offset is removed.
        // Example: "ab" followed by a two-character placeholder at bytes 2 to 4, with the cursor
        // after it, gives offset 4; the 2-byte prefix is "ab", so characters 2 to 4 are deleted.
        // False means nothing ended at the cursor, and the key does its default delete.
        int selectionStart = inputEditText.getSelectionStart();
        if (selectionStart != 0 && links.size() != 0) {
            Editable text = inputEditText.getText();
            int offset = Utf8Utils.utf8Length(text.toString().substring(0, selectionStart));
            for (int i = 0; i < links.size(); i++) {
                EmojiLink link = links.get(i);
                if (link.start + link.length == offset) {
                    // The link leaves the list before the text is deleted, so the watchers run
                    // their shift pass without it.
                    links.remove(i);
                    int start = 0;
                    String prefix = TextFormatter.prefixByUtf8Offset(text.toString(), link.start);
                    if (prefix != null) {
                        start = prefix.length();
                    }
                    text.delete(start, link.length + start);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在光标处插入表情
     */
    protected void insertEmoji(EmojiItem emoticon) {
        if (chatPresenter == null) {
            return;
        }
        String text = inputEditText.getText().toString();
        // Non-admins are stopped when the input already holds more than 98 characters; at 98 an
        // emoji is still accepted, bringing the text to 100.
        if (!chatPresenter.isAdmin() && text.length() > 98) {
            showToast("已达到字数上限");
            return;
        }
        // Outside mentionMode the start is the cursor's UTF-8 byte offset. The new link is placed
        // before an existing link with the same start, or appended otherwise, without sorting.
        if (!mentionMode) {
            mentionPending = true;
            int selectionStart = inputEditText.getSelectionStart();
            int offset = Utf8Utils.utf8Length(text.substring(0, selectionStart));
            EmojiLink link = new EmojiLink(1, offset, 2, emoticon.code);
            int index = -1;
            for (int i = 0; i < links.size(); i++) {
                if (links.get(i).start == offset) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                links.add(index, link);
            } else {
                links.add(link);
            }
            // The span text "em" is the two-character placeholder that the link's length of 2
            // refers to, and mentionPending keeps the watchers from shifting the new link over it.
            SpannableString span = TextFormatter.createEmojiSpan(emoticon.iconRes, "em");
            inputEditText.getText().insert(selectionStart, span);
            return;
        }
        // In mentionMode the offset comes from Utf8Utils.remainingLength, a backup is taken and
        // the list is re-sorted, matching the long-press mention path.
        mentionPending = true;
        int selectionStart = inputEditText.getSelectionStart();
        int offset = Utf8Utils.remainingLength(text.substring(0, selectionStart), links);
        EmojiLink link = new EmojiLink(1, offset, 2, emoticon.code);
        linkSpansBackup = copyLinks(links);
        links.add(link);
        sortLinks();
        SpannableString span = TextFormatter.createEmojiSpan(emoticon.iconRes, "em");
        inputEditText.getText().insert(selectionStart, span);
    }

    protected boolean sendImageUrl(String url) {
        return sendImage(url, null);
    }

    protected boolean sendImage(String url, Map<String, Object> extraData) {
        // Refuses an empty URL, and refuses with a toast when the network is down; otherwise it
        // sends through the presenter and hides the emoji panel. A presenter with a current
        // contact is needed from this point on.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        BaseChatPresenter chatPresenter = this.chatPresenter;
        chatPresenter.sendGameMessage(url, extraData, chatPresenter.getSelfRole(),
                chatPresenter.getFriendShip(),
                chatPresenter.getCurrentContact());
        int duration = chatPresenter.getCurrentContact().f_photoDuration;
        emojiPanel.setVisibility(View.GONE);
        // A non-admin contact with an f_photoDuration above 1 starts the photo cooldown for that
        // many seconds and stores its start in seconds.
        if (duration > 1 && chatPresenter.getCurrentContact().f_belongToAdmin < 1) {
            photoCountingDown = true;
            MmkvPrefs.getDefault().putLongCommit("KEY_LAST_PHOTO_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000);
            startPhotoCountdown(duration);
        }
        return true;
    }

    protected boolean sendMessage(String text, List<EmojiLink> links, int msgType) {
        return sendMessageWithExtra(text, links, msgType, null);
    }

    protected boolean sendMessageWithExtra(String text, List<EmojiLink> linkList, int msgType, Map<String, Object> extraData) {
        // The network is checked before the presenter, so an offline send shows the toast even
        // without a presenter. A null result from buildMessage means nothing is sent, and false is
        // returned.
        if (!NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        if (chatPresenter == null) {
            return false;
        }
        PendingMessage pending = chatPresenter.buildMessage(text, linkList, msgType, null, extraData);
        if (pending == null) {
            return false;
        }
        chatPresenter.sendRoleMessage(pending, chatPresenter.getSelfRole(), chatPresenter.getFriendShip(),
                chatPresenter.getCurrentContact());
        return true;
    }

    /**
     * Like sendMessageWithExtra, but it builds message type 7 with the given string subtype and
     * sends through sendWithFriendShip.
     */
    public boolean sendMessageWithType(String text, List<EmojiLink> linkList, String msgType, Map<String, Object> extraData) {
        if (!NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        if (chatPresenter == null) {
            return false;
        }
        PendingMessage pending = chatPresenter.buildMessage(text, linkList, 7, msgType, extraData);
        if (pending == null) {
            return false;
        }
        chatPresenter.sendWithFriendShip(pending, chatPresenter.getSelfRole(), chatPresenter.getFriendShip(),
                chatPresenter.getCurrentContact());
        return true;
    }

    public boolean isScrolledToEnd(int type, int pos) {
        // type 0 checks the primary list and 1 the secondary. A missing list, or one with nothing
        // laid out (last visible position below 0), counts as at the end; otherwise the last
        // visible position must reach pos. Any other type leaves last at -1 and so returns true.
        if (type == 0 && primaryListView == null) {
            return true;
        } else if (type == 1 && secondaryListView == null) {
            return true;
        }
        int last = -1;
        if (type == 0) {
            last = primaryListView.getLastVisiblePosition();
        } else if (type == 1){
            last = secondaryListView.getLastVisiblePosition();
        }
        if (last < 0) {
            return true;
        }
        return last >= pos;
    }

    public void onLocationPermissionDenied() {
        TLog.i(TAG, "onLocationPermissionDenied");
    }

    @Override
    public void setPageActive(boolean show) {
        this.isPageActive = show;
    }

    @Override
    public void setRecreated(boolean recreated) {
        this.recreated = recreated;
    }

    /**
     * Back in the foreground, the list redraws in place (times and states may have changed).
     */
    @Override
    public void onActivityRestart() {
        refreshList(0, -1, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dropping the old subscriptions first keeps a re-created view from receiving each event
        // twice.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_SEND_PHOTO_DELAY_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_SELF_GROUP_DISSOLVE, this);
        eventRegistry.subscribe(EventId.ON_SELF_GROUP_MEMBER_MODIFY, this);
        eventRegistry.subscribe(EventId.ON_GROUP_KICK_OUT_USER, this);

        // Read fresh for the current game each time the view is created.
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(AccountMgr.getInstance().getCurrentGameInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two receivers live from onCreate to onDestroy; the two close receivers are
        // registered later, by registerCloseDuplicate and registerCloseScene.
        IntentFilter intentFilter = new IntentFilter("RESEND_DISTANCE_ACTION");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(resendDistanceReceiver, intentFilter);

        IntentFilter groupNameFilter = new IntentFilter("ACTION_MODIFY_SELF_GROUP_NAME");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(groupNameReceiver, groupNameFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        connectToChatroom();
    }

    @Override
    public void onPause() {
        super.onPause();
        recordPauseTime();
        // Only the first main message whose type is 0, 2, 4, 8 or 11 is passed to
        // SessionMgr.clearUpdateSession; items without a MsgInfo and other types are skipped.
        if (chatPresenter != null) {
            List<ChatItem> items = chatPresenter.getMainMessages();
            if (items != null) {
                for (ChatItem item : items) {
                    MsgInfo msgInfo = item.msgInfo;
                    if (msgInfo != null) {
                        int type = msgInfo.f_type;
                        if (type != 0 && type != 2 && type != 4 && type != 8 && type != 11) {
                            continue;
                        }
                        SessionMgr.getInstance().clearUpdateSession(item.msgInfo);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes act like resume and pause, and the 500 ms guards in both paths stop a
        // double run when this and onResume fire together.
        if (isVisibleToUser) {
            connectToChatroom();
        } else {
            recordPauseTime();
        }
    }

    /**
     * 开始接收各信息
     */
    protected void connectToChatroom() {
        // Calls within 500 ms of the last one are ignored.
        if(System.currentTimeMillis() - lastResumeTimeMs < 500) {
            return;
        }
        lastResumeTimeMs = System.currentTimeMillis();
        ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
        Log.d("LEAGUE_TEST", "connectToChatroom");
        try {
            // 在后台超过30秒后回到前台时通知子类
            boolean isBg = wasBackgrounded && Math.abs(backgroundTimeMs - System.currentTimeMillis()) > 30 * 1000;
            if (isBg) {
                onAppForeground();
                Log.d("LEAGUE_TEST","appGoFront");
                wasBackgrounded = false;
            }
        } catch (Exception e) {
            TLog.e(TAG, "", e);
        }
    }

    /**
     * 子类实现具体的前后台切换时的逻辑
     */
    protected void onAppForeground() {}

    /**
     * 退后台时，存一个当前时间戳
     */
    private void recordPauseTime() {
        // A pause within 500 ms of the last recorded one keeps the earlier timestamp.
        if (System.currentTimeMillis() - lastPauseTimeMs < 500) {
            return;
        }
        lastPauseTimeMs = System.currentTimeMillis();
        wasBackgrounded = true;
        backgroundTimeMs = System.currentTimeMillis();
    }

    /**
     * 打开红包协议页面
     */
    final void openPkgLicense(GameItem gameItem, final int chatType, Role selfRole, long groupId, RoleFriendShip
            friendShip, Contact contact) {
        if (getActivity() == null) {
            return;
        }
        Intent licenseIntent = new Intent(getActivity(), PkgLicenseActivity.class);
        // The URL gets the game id, with 1008 replaced by 10012 and 0 when there is no game; the
        // page returns with request code 4000.
        String openUrl = getString(ResourceIds2.pkgLicenseUrl, gameItem == null ? 0 : gameItem.f_gameId == 1008 ? 10012 : gameItem.f_gameId);
        licenseIntent.putExtra("open_url", openUrl);
        licenseIntent.putExtra("PKG_RECEIVE_ROLE_ID", groupId);
        licenseIntent.putExtra("PKG_SEND_ROLE_ID", selfRole.f_roleId);
        licenseIntent.putExtra("key_chat_type", chatType);
        licenseIntent.putExtra("PKG_SEND_GAME_ID", gameItem.f_gameId);
        // For chatType 1 the member label is the stored member count for own or small groups.
        // Otherwise it is the last message's online number, then the contact's count string, then
        // 0人 when there is no contact; with no friendship it stays empty.
        if (chatType == 1) {
            String name = "";
            if (friendShip != null) {
                if (RoleFriendShip.isSelfGroup(friendShip.f_type)
                        || RoleFriendShip.isSmallGroup(friendShip.f_type)) {
                    name = "" + GroupMemberShipManager.getInstance().getGroupMemberCount(groupId) + "人";
                } else {
                    ChatItem item;
                    MsgInfo info = null;
                    if (chatPresenter != null) {
                        int size = chatPresenter.getMainMessages().size();
                        if (size > 0) {
                            item = chatPresenter.getMainMessages().get(size - 1);
                            info = item.getMsgInfo();
                        }
                    }
                    if (info != null && !TextUtils.isEmpty(info.f_onlineNum)) {
                        name = info.f_onlineNum;
                    } else {
                        name = contact == null ? "0人" : contact.f_friendGroupCountStr;
                    }
                }
            }
            licenseIntent.putExtra("PKG_GROUP_MEMBER", name);
        }

        startActivityForResult(licenseIntent, 4000);
    }

    /**
     * 打开单人或群红包页面
     */
    final void openPkgActivity(int mode, Role selfRole, long groupId, RoleFriendShip roleFriendShip, Contact
            contact) {
        Intent intent = new Intent();
        intent.putExtra("PKG_RECEIVE_ROLE_ID", groupId);
        intent.putExtra("PKG_SEND_ROLE_ID", selfRole.f_roleId);
        // mode 0 opens the single red packet page (request 1000) and mode 1 the group page
        // (request 2000), with the same member label rules as openPkgLicense; other modes open
        // nothing.
        if (mode == 0) {
            intent.setClass(getActivity(), PkgSingleActivity.class);
            startActivityForResult(intent, 1000);
        } else if (mode == 1) {
            intent.setClass(getActivity(), PkgGroupActivity.class);
            String name = "";
            if (roleFriendShip != null) {
                if (RoleFriendShip.isSelfGroup(roleFriendShip.f_type)
                        || RoleFriendShip.isSmallGroup(roleFriendShip.f_type)) {
                    name = "" + GroupMemberShipManager.getInstance().getGroupMemberCount(groupId) + "人";
                } else {
                    ChatItem item;
                    MsgInfo info = null;
                    if (chatPresenter != null) {
                        int size = chatPresenter.getMainMessages().size();
                        if (size > 0) {
                            item = chatPresenter.getMainMessages().get(size - 1);
                            info = item.getMsgInfo();
                        }
                    }
                    if (info != null && !TextUtils.isEmpty(info.f_onlineNum)) {
                        name = info.f_onlineNum;
                    } else {
                        name = contact == null ? "0人" : contact.f_friendGroupCountStr;
                    }
                }
            }
            intent.putExtra("PKG_GROUP_MEMBER", name);
            if (contact != null) {
                intent.putExtra("PKG_SEND_GAME_ID", contact.f_gameId);
            }
            startActivityForResult(intent, 2000);
        }
    }

    /**
     * 请求红包配置信息
     */
    protected void requestRedPacketInfo(GameItem gameItem, final boolean openRecord, final int chatType, final Role
            selfRole, final long groupId, final RoleFriendShip roleFriendShip, final Contact contact) {
        if (getActivity() == null || gameItem == null) {
            return;
        }
        int gameId = gameItem.f_gameId;
        // Game 1008 is swapped for the current sub game before the request is built.
        if (gameId == 1008) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        }
        final long requestTime = System.currentTimeMillis();
        final PkgLoadingDialog loadingDialog = new PkgLoadingDialog(getActivity());
        // The loading dialog is always created but shown only when openRecord is true;
        // PkgRequestCallback receives it, with the request time and the chat details, to carry on
        // the flow.
        if (openRecord) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        final GameItem realGame = gameItem;
        LegacyNetScene request = new MoneyConfigScene(selfRole.f_roleId, realGame.f_gameId);
        request.setCallback(new PkgRequestCallback(this, requestTime, openRecord, loadingDialog, realGame, chatType,
                selfRole, groupId, roleFriendShip, contact));
        SceneCenter.getInstance().sendInBackground(request);
    }

    public void onPermissionGranted(){
        // Shares distance through the path recorded by resendDistanceReceiver: shareDistance with
        // the app contacts and scene type for the UU_CHAT_SCENES scene, and shareDistanceLocation
        // with the friendship otherwise. The host must be a BaseActivity.
        if (chatPresenter != null) {
            if (isUuChatScene) {
                chatPresenter.shareDistance(((BaseActivity) getActivity()), chatPresenter.getSubAppContact(), chatPresenter.getSelfRole(),
                        chatPresenter.getMainAppContact(), chatPresenter.getCurrentContact(), chatPresenter.getSceneType(), true);
            } else {
                chatPresenter.shareDistanceLocation(((BaseActivity) getActivity()), chatPresenter.getSelfRole(), chatPresenter.getFriendShip(), chatPresenter.getCurrentContact(), true);
            }
        }
    }

    protected BattleDialog showBattleDialog(AppContact appContact, Role selfRole, AppContact friendAppContact, Contact contact) {
        // Needs a self role and either a friend app contact or a contact; missing user or contact
        // ids are passed as 0. Returns the shown dialog, or null when the inputs do not qualify.
        if ((appContact != null || selfRole != null) && (friendAppContact != null || contact != null) && selfRole != null) {
            BattleDialog dialog = new BattleDialog(getActivity(), getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt(InviteFriendScene.INVITE_SCENE_KEY, InviteFriendScene.TYPE_INVITE_USER);
            bundle.putLong("KEY_CHAT_RECEIVED_USER_ID", appContact != null ? appContact.f_userId : 0);
            bundle.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", selfRole.f_roleId);
            bundle.putLong("KEY_CHAT_FRIEND_USER_ID", friendAppContact != null ? friendAppContact.f_userId : 0);
            bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", contact != null ? contact.f_roleId : 0);
            dialog.setArguments(bundle);
            dialog.show();
            return dialog;
        }
       return null;
    }

    /**
     * 显示开黑弹窗
     */
    protected void showBattleDialogForRole(long roleId, long assistantId) {
        // Skips roles that RoleManager does not hold and non-positive ids; otherwise opens the
        // dialog in group-invite mode.
        if (!RoleManager.getInstance().containsRole(roleId)) {
            return;
        }
        if (assistantId <= 0 || roleId <= 0) {
            return;
        }
        BattleDialog dialog = new BattleDialog(getActivity(), getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt(InviteFriendScene.INVITE_SCENE_KEY, InviteFriendScene.TYPE_INVITE_GROUP);
        bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", assistantId);
        bundle.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
        dialog.setArguments(bundle);
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        View emojiPanel = this.emojiPanel;
        // Back closes the emoji panel first, and only then is the press reported as handled.
        if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered in its own try block, so a failure with one does not keep
        // the others registered.
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(closeDuplicateReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(resendDistanceReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(groupNameReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(closeSceneReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            if (msgCountdownTask != null) {
                msgCountdownTask.cancel(true);
            }
            if (photoCountdownTask != null) {
                photoCountdownTask.cancel(true);
            }
            if (eventRegistry != null) {
                eventRegistry.unsubscribeAll();
            }
            if (primaryListView != null) {
                // Hides the soft keyboard through the primary list's window token.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(primaryListView.getWindowToken(), 0);
                }
            }

        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        isPageActive = false;
        if (chatResourceHolder != null) {
            chatResourceHolder.release();
        }
        if (chatPresenter != null) {
            Contact contact = chatPresenter.getCurrentContact();
            // For contacts whose messages are not saved, only the newest 50 stored messages of
            // this group are kept. With 80 stored, sorted newest first, entries 50 to 79 are
            // deleted.
            if (contact != null && ContactManager.isMessageNotSave(contact)) {
                long chatRoleId = contact.f_roleId;
                List<MsgInfo> clearList = MsgStorage.getInstance().getSelectItemList("f_groupId = ?", new String[]{"" + chatRoleId}, "f_createTime DESC", null);
                if (clearList.size() > 50) {
                    List<MsgInfo> removeList = clearList.subList(50, clearList.size());
                    MsgStorage.getInstance().delList(removeList);
                }
            }
        }
    }

    protected void sendCloseSceneBroadcast(String chatPageName) {
        // Announces a close for the given scene name without a friend role id, so receivers read
        // -1 and set sceneMode to 0 unless their own chatRoleId is -1.
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", chatPageName);
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the unsent red packet check once the activity exists.
        checkUnsentRedPackets();
    }

    /**
     * 检测是否存在未发的红包记录
     */
    protected void checkUnsentRedPackets() {
        // A one-element array serves as a flag that the callbacks can change. The loop check only
        // stops queuing requests if a callback has already set it; the check inside the callback
        // is what limits the prompt to one dialog.
        final boolean[] unsent = new boolean[]{false};
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = game == null ? 0 : game.f_gameId;
        // Orders of type 0 for the current game (game id 0 when there is none) are the ones
        // checked.
        List<Orders> orders = OrderStorage.getInstance().getOrders(0, gameId);
        if (orders == null || orders.size() <= 0) {
            return;
        }
        for (Orders order : orders) {
            if (unsent[0]) {
                break;
            }
            LegacyNetScene netScene = new CheckMoneyScene(order.f_orderId);
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int code, int subCode, String message, JSONObject dataJson, Object extra) {
                    if (code == 0 && subCode == 0 && dataJson != null) {
                        JSONObject data = dataJson.optJSONObject("data");
                        // A success response whose data.needSend is true opens the prompt.
                        if (data != null && data.optBoolean("needSend") && !unsent[0]) {
                            unsent[0] = true;
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setContent("提示");
                            dialog.setRichContent("检测到您有未发送的红包，进入红包记录页面可以继续发送哦！是否继续发送？");
                            dialog.setConfirmText("去发送");
                            dialog.setCancelText("取消");
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Context context = getContext();
                                    Intent intent = new Intent(context, PkgRecordActivity.class);
                                    intent.putExtra("PKG_RECORD_TYPE", 2);
                                    context.startActivity(intent);
                                    // Confirming opens the record page with PKG_RECORD_TYPE 2 and
                                    // deletes the type-0 orders through OrderManager.
                                    OrderManager.getInstance().delOrderByType(0);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getChildFragmentManager(), "unsend_pkg");
                        }
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene);
        }
    }

    /**
     * 设置title
     */
    protected void setTitleText(CharSequence text) {
        // Empty text keeps the current title.
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * 输入框禁用复制粘贴
     */
    @SuppressLint("NewApi")
    protected void setupInputEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        // Each touch event overwrites the clipboard with empty text before the phone-bind check.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                // The touch is consumed on ACTION_DOWN when NetworkUtil2.checkPhoneBind returns
                // true.
                return shouldInterceptTouch(event);
            }
        });
        // No long-press, no full-screen extract editor, and an action mode callback whose
        // onCreateActionMode returns false, so the selection menu does not open.
        editText.setLongClickable(false);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
    }

    /**
     * 群类型变化时同步本地关系记录
     */
    protected boolean syncGroupShipType(Contact contact, long roleId) {
        // Recomputes the friendship type from the contact's f_groupType and stores it when it
        // differs. Returns true only when a record was written; a null contact, no stored ship or
        // no change gives false.
        if (contact == null) {
            return false;
        }
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contact.f_roleId);
        if (ship != null) {
            int groupShipType = RoleFriendShip.getGroupShipType(contact.f_groupType, false);
            if (ship.f_type != groupShipType) {
                ship.f_type = groupShipType;
                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                return true;
            }
        }
        return false;
    }

    /**
     * 请求位置权限
     */
    protected void requestLocationPermission() {
        // onGranted leads to onPermissionGranted, and onResult calls onLocationPermissionDenied.
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                onLocationPermissionDenied();
            }

            @Override
            public void onGranted() {
                onPermissionGranted();
            }
        });
    }

    /**
     * 清除会话新消息
     */
    protected void clearSessionNewMsg(int type, long selfRole, long chatRole) {
        // Writes to storage only when the session exists and has new messages.
        Session session = SessionMgr.getInstance().getSession(type, selfRole, chatRole);
        if (session != null) {
            if (session.f_newMsg > 0) {
                session.f_newMsg = 0;
                SessionStorage.getInstance().update(session);
            }
        }
    }

    /**
     * 根据roleId获取role
     */
    public static Role getRoleById(long roleId) {
        // Under GameManager.isNewCommon an unknown id yields an empty Role instead of null.
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (GameManager.isNewCommon() && role == null) {
            role = new Role();
        }
        return role;
    }

    /**
     * 子消息列表中特定类型消息的数量
     */
    private int countSpecialItems() {
        // Counts secondary-list items whose viewType is 17, 18, 24, 37 or 39, and returns 0
        // without a presenter or list.
        int count = 0;
        if (chatPresenter == null || chatPresenter.getSubMessages() == null) {
            return count;
        }

        for (ChatItem chatItem : chatPresenter.getSubMessages()) {
            int itemType = chatItem.viewType;
            if (itemType == 17 || itemType == 18 || itemType == 24 || itemType == 39 || itemType == 37) {
                count++;
            }
        }

        return count;
    }

    /**
     * 主消息列表中特定类型消息的数量
     */
    private int countImageItems() {
        // Counts main-list items of the same view types plus 48 and 49, and returns 0 without a
        // presenter or list.
        int count = 0;
        if (chatPresenter == null || chatPresenter.getMainMessages() == null) {
            return count;
        }

        for (ChatItem chatItem : chatPresenter.getMainMessages()) {
            int itemType = chatItem.viewType;
            if (itemType == 17 || itemType == 18 || itemType == 48 || itemType == 49 ||
                itemType == 24 || itemType == 39 || itemType == 37) {
                count++;
            }
        }

        return count;
    }

    /**
     * 获取触摸判定结果
     */
    public static boolean isScrollEnabled() {
        // scrollEnabled is static, so every instance reads and writes one shared value; it is
        // cleared by the root interceptor's press-rate check and set again by a long vertical
        // move.
        return scrollEnabled;
    }

}
