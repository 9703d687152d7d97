/*
 * Shows a full-screen input dialog for a short reply with emoji. Emoji go into the EditText as
 * image spans, and mLinkList records each one as an EmojiLink whose start is a UTF-8 byte offset
 * in the plain text. The text watcher shifts those offsets when text changes before them, and
 * deleteEmoji removes an emoji's span text and its record together. On send, the callback gets the
 * raw text, an image-text form and an element list built from mLinkList, plus the forward checkbox
 * state, and then the input and links are cleared.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import bili.ResIds3;
import bili.EmojiItem;
import bili.EmojiLink;
import bili.EmojiLoader;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.EmojiClickListener;
import bili.StyleIds;
import bili.TextFormatter;
import bili.Utf8Utils;
import bili.KeyboardUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SimpleInputComponent extends Dialog implements View.OnClickListener{

    private Context mContext;
    protected EditText mEditText;
    private TextView mTvSend;
    private ViewPager mVpEmoji;
    private CirclePageIndicator mEmojiIndicator;
    /**
     * forwradView's checked state goes to the send callback, and it is hidden when the dialog's
     * context is a ReplyActivity.
     */
    private CheckBox mCbEmoji, forwradView;
    private View mEmojiView;
    private List<List<EmojiItem>> mEmojis;
    /**
     * false by default through initData, and when true a send also closes the dialog.
     */
    private boolean shouldDismissAfterSend;
    /**
     * Set by addEmoji just before it inserts the span, so the watcher can tell that insertion
     * apart from typed text; reset after every change.
     */
    protected boolean isLinkInput;
    private Callback mCallback;
    private Toast mToast;

    /**
     * When two links share a start, addEmoji places the newer one first, and the watcher's skip
     * rule depends on that order.
     */
    protected List<EmojiLink> mLinkList = new ArrayList<>();

    protected EmojiClickListener mOnEmojiSelectListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem emojiEntry) {
            // The delete icon item routes to deleteEmoji, and items with empty text are ignored.
            if (emojiEntry.iconRes == ResIds3.emojiDeleteIcon) {
                //删除表情
                deleteEmoji();
            } else if (!TextUtils.isEmpty((emojiEntry.text))) {
                //显示表情
                addEmoji(emojiEntry);
            }
        }
    };

    //当光标位于表情的后面按删除键时，先删除表情
    protected View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Acts on key down only. Returning true when an emoji was removed consumes the key, so
            // the default backspace does not also delete a character.
            if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                return deleteEmoji();
            }
            return false;
        }
    };


    //编辑框获取焦点时取消表情选中，有内容时发送按钮可用
    protected View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focused) {
            if (focused) {
                if (mCbEmoji != null) {
                    mCbEmoji.setChecked(false);
                }
                if (mEditText != null && mEditText.getText().length() > 0) {
                    mTvSend.setEnabled(true);
                }
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        int delta;
        int beforeLength;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The byte length before the change is kept so afterTextChanged can work out how many
            // bytes were added or removed.
            beforeLength = Utf8Utils.utf8Length(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
// 发送按钮是否可用
            if (s.length() > 0) {
                mTvSend.setEnabled(true);
            } else {
                mTvSend.setEnabled(false);
            }
            int curPos = mEditText.getSelectionStart();

            // With the cursor at the end, or no links, no recorded emoji lies after the edit, so
            // no offsets change.
            if (curPos != mEditText.getText().length() && mLinkList.size() != 0) {
                int curPositionInTotalLength = Utf8Utils.utf8Length(mEditText.getText().toString().substring(0, curPos));
                delta = Utf8Utils.utf8Length(s) - beforeLength;

                // The cursor's byte offset minus delta gives where an insertion began; e.g. a link
                // at 4 with "x" typed at byte 2 gives cursor 3, delta 1, edit point 2, and the
                // link moves to 5.
                curPositionInTotalLength -= delta;
                for (int i = 0; i < mLinkList.size(); i++) {
                    EmojiLink link = mLinkList.get(i);
                    if (link.start > curPositionInTotalLength) {
                        link.start += delta;
                    } else if (link.start == curPositionInTotalLength) {
                        if (delta > 0 && isLinkInput) {
                            isLinkInput = false;
                            continue;
                        }
                        link.start += delta;
                    }
                }
                isLinkInput = false;
            } else {
                isLinkInput = false;
            }
        }
    };


    public SimpleInputComponent(Context context) {
        // Uses the inputDialog style.
        super(context, StyleIds.inputDialog);
        mContext = context;
        // The layout must be set before init, which looks up every view in it.
        setContentView(LayoutRes.simpleInputDialog);
        init();
        initData();
        // Runs after init, because forwradView is only found there.
        if (context instanceof ReplyActivity) {
            forwradView.setVisibility(View.GONE);
        }
    }

    private void close() {
        // Hides the keyboard before dismissing; dismiss also hides the cursor.
        KeyboardUtil.hideKeyboard(mEditText);
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mEditText != null) {
            mEditText.setCursorVisible(false);
        }
        super.dismiss();
    }

    private void init() {
        /// init dialog backgroud
        Window window = getWindow();
        window.setWindowAnimations(StyleIds.inputAnimation);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();

        // Both sizes match the parent, and adjust-resize shrinks the window when the keyboard
        // opens.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;  // 高度
        window.setAttributes(lp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘不挡住Dialog

        mEditText = findViewById(IdRes2.inputEdit);
        mEditText.setOnClickListener(this);
        mEditText.setOnKeyListener(mOnKeyListener);

        mTvSend = findViewById(IdRes2.sendButton);
        mTvSend.setOnClickListener(this);
        // Disabled until there is text; the text watcher and the focus listener turn it on.
        mTvSend.setEnabled(false);

        mVpEmoji = findViewById(IdRes2.emojiPager);
        mEmojiIndicator = findViewById(IdRes2.emojiIndicator);

        mCbEmoji = findViewById(IdRes2.emojiCheck);
        mCbEmoji.setOnClickListener(this);
        mEmojiView = findViewById(IdRes2.emojiPanel);

        mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditText.addTextChangedListener(mTextWatcher);



        // Each inner list is one page of the emoji pager, and the indicator follows that pager.
        mEmojis = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
        mVpEmoji.setAdapter(new EmojiPagerAdapter(mEmojis,mOnEmojiSelectListener, GameToolsManager.getInstance().getContext()));
        mEmojiIndicator.setViewPager(mVpEmoji);

        findViewById(IdRes2.closeArea).setOnClickListener(this);
        // The extra panel is always hidden in this dialog.
        findViewById(IdRes2.extraPanel).setVisibility(View.GONE);
        forwradView = findViewById(IdRes2.forwardCheck);
        forwradView.setOnClickListener(this);

    }

    private void initData() {
        shouldDismissAfterSend = false;
    }

    private void makeToast(final String msg) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier toast is cancelled, so quick repeated messages replace each other
                // instead of queueing.
                if (mToast != null) {
                    mToast.cancel();
                    mToast = Toast.makeText(GameToolsManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    mToast = Toast.makeText(GameToolsManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        });
    }



    protected void addEmoji(final EmojiItem emojiEntry) {
        final String curText = mEditText.getText().toString();
        // More than 98 characters blocks adding an emoji and shows a limit toast instead.
        if (curText.length() > 98) {
            makeToast("已达到字数上限");
            return;
        }

        isLinkInput = true;
        int curPos = mEditText.getSelectionStart();
        // The cursor is turned into a UTF-8 byte offset, matching how link starts are stored; e.g.
        // "你a" is 3+1=4 bytes.
        int curPositionInTotalLength = Utf8Utils.utf8Length(curText.substring(0, curPos));
        final EmojiLink emojiLink = new EmojiLink(1, curPositionInTotalLength, 2, emojiEntry.code);
        int position = -1;
        for (int i = 0; i < mLinkList.size(); i++) {
            if (mLinkList.get(i).start == curPositionInTotalLength) {
                position = i;
                break;
            }
        }
        // An existing link at this offset moves one slot back, so the new link comes first, which
        // the watcher's skip rule expects.
        if (position != -1) {
            mLinkList.add(position, emojiLink);
        } else {
            mLinkList.add(emojiLink);
        }

        // Inserting the span fires the text watcher while isLinkInput is still true.
        SpannableString str = TextFormatter.createEmojiSpan(emojiEntry.iconRes, "em");
        mEditText.getText().insert(curPos, str);
    }

    protected boolean deleteEmoji() {
        int curPos = mEditText.getSelectionStart(); //光标的位置
        // At the start there is nothing before the cursor to delete, and false lets the default
        // key handling run.
        if (curPos == 0) {
            return false;
        }
        if (mLinkList.size() != 0) {
            Editable message = mEditText.getText();
            // A link ending exactly at the cursor's byte offset is the emoji just before the
            // cursor.
            int startPositionInTotalLength = Utf8Utils.utf8Length(message.toString().substring(0, curPos));
            for (int i = 0; i < mLinkList.size(); i++) {
                final EmojiLink emojiLink = mLinkList.get(i);
                if (emojiLink.start + emojiLink.length == startPositionInTotalLength) {
                    mLinkList.remove(i);
                    // The prefix found for the link's byte start gives the character index to
                    // delete from, and null counts as 0.
                    String content = TextFormatter.prefixOfLength(message.toString(), emojiLink.start);
                    int start = content == null ? 0 : content.length();
                    // The record is removed before the text is deleted, and the deletion fires the
                    // watcher, which moves the links after it.
                    message.delete(start, start + emojiLink.length);
                    return true;
                }
            }
        }
        // false when no emoji ends at the cursor, so the delete key works as normal.
        return false;
    }

    public void dismissAfterSend(boolean shouldDismissAfterSend) {
        this.shouldDismissAfterSend = shouldDismissAfterSend;
    }

    public void setInputHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    public void hideKeyboard() {
        // Moves focus from the edit text to the send button by making the button focusable and
        // requesting focus.
        mTvSend.setFocusableInTouchMode(true);
        mTvSend.setFocusable(true);
        mTvSend.requestFocus();
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == IdRes2.closeArea) {
            close();
        } else if (vId == IdRes2.emojiCheck) {
            // Acts as a toggle: a visible panel brings the keyboard back without hiding the panel
            // here, and otherwise the keyboard is hidden and the panel shown.
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(mEditText);
            } else {
                KeyboardUtil.hideKeyboard(mEditText);
                mEmojiView.setVisibility(View.VISIBLE);
            }
        } else if (vId == IdRes2.sendButton) {
            // Without a callback, sending does nothing and the text and links stay.
            if (mCallback != null) {
                String editText = mEditText.getText().toString();
                String imgText = TextFormatter.toImageText(editText, mLinkList);
                String elementListStr = TextFormatter.toElementListString(mLinkList);
                mCallback.callback(editText, imgText, elementListStr, forwradView.isChecked());
                // Clearing the text fires the watcher with the cursor at the end, so it only
                // resets isLinkInput before the links are cleared.
                mEditText.setText("");
                mLinkList.clear();
                if (shouldDismissAfterSend) {
                    close();
                }
            }
        }
    }
    public void sendCallback(Callback callback) {
        mCallback = callback;
    }

}
