/*
 * Shows a full-width dialog for typing a chat message, with an emoji pager that can stand in for
 * the soft keyboard. The constructor builds everything through init, which routes the send, close,
 * emoji toggle and background clicks to onClick. It also watches the root layout to notice the
 * keyboard closing. mLastDiff keeps the hidden height seen at the previous layout, so a drop from
 * positive to zero can be told apart from a dialog that never had a keyboard open; dismiss resets
 * it to zero.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bili.EmojiItem;
import bili.EmojiLoader;
import bili.EmojiClickListener;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.KeyboardUtil;
import bili.StyleIds;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.List;

public class TCInputTextMsgDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    protected EditText mEditText;
    /**
     * Height of the window area hidden at the last layout pass; a value above zero means the
     * keyboard was open.
     */
    private int mLastDiff = 0;
    private View mContentView;

    private CheckBox mCbEmoji;

    /**
     * The given view becomes the dialog content and must hold every id that init and onClick look
     * up.
     */
    public TCInputTextMsgDialog(Context context, View view) {
        super(context, StyleIds.InputDialog);
        mContext = context;
        mContentView = view;

        init();
    }

    private void init() {
        setContentView(mContentView);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        window.setAttributes(p);
        window.setWindowAnimations(StyleIds.ContentOverlay);

        // Outside touches don't cancel the dialog; it closes only through onClick or the keyboard
        // watcher.
        setCanceledOnTouchOutside(false);

        mEditText = findViewById(IdRes4.et_input_message);

        View txtSend = findViewById(IdRes4.btnSend);
        txtSend.setOnClickListener(this);

        LinearLayout llRoot = findViewById(IdRes4.llRoot);
        llRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = getWindow().getDecorView().getRootView().getHeight() - rect.bottom;
                // Example: with the keyboard up, a root height of 2000 and a visible bottom of
                // 1200 give 800. Once the keyboard closes the result is 0 or less, and because
                // mLastDiff was 800 the dialog closes.
                if (rootInvisibleHeight <= 0) {
                    // 键盘隐藏
                    if (mLastDiff > 0) {
                        KeyboardUtil.hideKeyboard(mEditText);

                        dismiss();
                    }
                }
                mLastDiff = rootInvisibleHeight;
            }
        });

        llRoot.setOnClickListener(this);

        mCbEmoji = findViewById(IdRes4.cbEmoji);
        mCbEmoji.setOnClickListener(this);

        View ivClose = findViewById(IdRes4.ivClose);
        ivClose.setOnClickListener(this);

        initEmoji();
    }

    private void initEmoji() {
        List<List<EmojiItem>> data =
                EmojiLoader.getInstance(mContext).getPages();
        ViewPager vpEmoji = findViewById(IdRes4.vpEmoji);
        CirclePageIndicator viewPagerIndicator = findViewById(IdRes4.vpIndicator);

        // Any context other than a FragmentActivity throws here, so constructing the dialog with
        // one fails.
        if (mContext instanceof FragmentActivity) {
            EmojiPagerAdapter adapter = new EmojiPagerAdapter(data, mOnEmojiSelectListener,
                    mContext);
            vpEmoji.setAdapter(adapter);
            viewPagerIndicator.setViewPager(vpEmoji);
        } else {
            throw new IllegalArgumentException("context should be an instance of FragmentActivity");
        }
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it is already
     * set when init builds the pager.
     */
    private EmojiClickListener mOnEmojiSelectListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem data) {
        }
    };

    /**
     * Resetting mLastDiff makes the next showing start as if no keyboard had been open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mLastDiff = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.cbEmoji) {
            View v1 = mContentView.findViewById(IdRes4.vpEmojiContainer);
            // The checked state has already flipped when the click arrives. Checked shows the
            // emoji pager and hides the keyboard; unchecked does the reverse. INVISIBLE keeps the
            // pager's space in the layout.
            if (mCbEmoji.isChecked()) {
                v1.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard(mEditText);
            } else {
                v1.setVisibility(View.INVISIBLE);
                KeyboardUtil.showKeyboard(mEditText);
            }
        } else if (id == IdRes4.btnSend || id == IdRes4.llRoot) {
            KeyboardUtil.hideKeyboard(mEditText);
            dismiss();
        } else if (id == IdRes4.ivClose) {
            dismiss();
        }
    }
}
