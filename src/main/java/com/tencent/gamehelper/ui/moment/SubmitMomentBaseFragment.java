/*
 * Base screen for composing and publishing a moment: it reads the circle, account, game and role,
 * wires the shared toolbar buttons, the emoji pager and the lottery/link entry points, and leaves
 * the content views and the submit action to subclasses. On submit, a subclass calls
 * compressAndSubmit, which splits images into ones to compress and ones to keep, compresses them,
 * and restores their original order. It then has CheckSignManager sign them and uploads them
 * through a COS client, re-signing and resuming when signatures expire. The progress dialog, the
 * submit button and the isSubmitting flag are shared state across these callbacks, and
 * dismissProgress resets all three.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bili.EmojiLoader;
import bili.ResultCallback;
import bili.DrawableRes3;
import bili.ResIds3;
import bili.HashUtils;
import bili.PlatformAccountInfo;
import bili.IdRes2;
import bili.StringIds;
import bili.DensityUtil;
import bili.ResourcesHelper;
import bili.GameToolsManager;
import bili.ConnectionCallback;
import bili.SparseCallbackCache;
import bili.EmojiClickListener;
import bili.EventCenter;
import bili.IndexHolder;
import bili.KeyboardUtil;
import bili.MomentConfig;
import bili.MmkvPrefs;
import bili.WebViewLauncher;
import bili.FileUtil;
import bili.EmojiItem;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.common.log.TLog;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.CompressPicManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class SubmitMomentBaseFragment extends BaseContentFragment {

    /**
     * Log tag taken from the simple class name, so every subclass logs under this base name.
     */
    static final String TAG = SubmitMomentBaseFragment.class.getSimpleName();

    /**
     * Context captured once in onCreateView: the circle from the intent extra, the account and
     * game from AccountMgr, and the role. Missing values fall back to 0 or "".
     */
    protected long circleId;
    protected String accountId;
    protected int gameId;
    protected long roleId;
    /**
     * Replaced whenever a signing response carries a non-empty region; otherwise the previous
     * client is reused for the next upload.
     */
    private COSClient cosClient;
    /**
     * Set by the first compression success and cleared only by dismissProgress or an abandoned
     * re-sign, so a second success callback during one submit is ignored.
     */
    private boolean isSubmitting = false;

    public boolean needRefresh = false;
    protected String content;

    protected TextView submitButton;

    /**
     * Result string from the lottery configuration page; it is also appended as the lotteryId
     * parameter when that page is reopened.
     */
    protected String lotteryResult;
    protected boolean hasLottery = false;
    protected View rootLayout;
    protected MomentInputComponent inputComponent;
    protected View votePanel;
    protected View emojiPanel;
    protected View inputButton;
    protected View keyboardToggle;
    protected View closePanelButton;
    protected ViewPager emojiPager;
    protected CirclePageIndicator pageIndicator;

    protected View lotteryButton;
    protected View extraButton;
    protected TextView lotteryStatusView;

    protected int pickerMode = 0;
    protected boolean isKeyboardShown = false;
    protected abstract int getLayoutId();

    /**
     * Callback taken out of SparseCallbackCache under key 8 in onCreateView; the same key is
     * unregistered in onDestroy and used as the event index in onShareSuccess.
     */
    private ConnectionCallback shareHandle;

    @Override
    public void loadContent() {

    }

    /**
     * Posting to the main handler lets callers on any thread use this, since the dialog and button
     * must be touched on the UI thread. It also re-arms the submit guard.
     */
    protected void dismissProgress() {
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                isSubmitting = false;
            }
        });
    }

    /**
     * Final, so subclasses customise through getLayoutId, initContentViews and the hooks instead.
     * The submit button is looked up in the activity's layout, not in the inflated view, so the
     * host activity must provide it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        FragmentActivity activity = getActivity();

        Intent intent = activity.getIntent();
        circleId = intent.getLongExtra("circle_id", 0L);

        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        accountId = (accountInfo != null ? accountInfo.userId : "");

        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = (gameInfo != null ? gameInfo.f_gameId : 0);

        // When GameManager.isDNFIP() is true, the role is the main role of the current sub game;
        // otherwise it is the account's current role.
        if (GameManager.isDNFIP()) {
            gameInfo = AccountMgr.getInstance().getCurrentSubGame();
            int subGameId = (gameInfo != null ? gameInfo.f_gameId : 0);

            Role role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            roleId = role != null ? role.f_roleId : 0L;
        } else {
            Role role = AccountMgr.getInstance().getCurrentRole();
            roleId = role != null ? role.f_roleId : 0L;
        }
        submitButton = (TextView) activity.findViewById(IdRes2.submit_button);
        submitButton.setText(activity.getString(StringIds.publish));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(emojiClickListener);

        // Removes the callback stored under key 8 so this fragment owns it for onShareSuccess.
        shareHandle = SparseCallbackCache.getInstance().take(8);

        // initViews runs before the subclass's initContentViews, so the subclass can rely on the
        // shared panels and listeners already being set.
        initViews(view);
        initContentViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SparseCallbackCache.getInstance().unregister(8);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in initViews so the view tree no longer calls back into a
        // fragment whose view is gone.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The input component sees each of them first,
        // whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            MomentInputComponent component = inputComponent;
            if (component != null) {
                component.onActivityResult(requestCode, resultCode, data);
            }
            // 抽奖配置页返回
            if (requestCode == 13124) {
                handleLotteryResult(data);
            }
        }
    }

    /**
     * A visible panel is closed first and the toggle icon reset to emoji; only when it is hidden
     * does back go to the exit flow. The method returns false in both branches.
     */
    @Override
    public boolean onBackPressed() {
        if (votePanel.getVisibility() == View.VISIBLE) {
            isKeyboardShown = false;
            votePanel.setVisibility(View.GONE);
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableRes3.ic_emoji));
        } else {
            handleBackExit();
        }
        return false;
    }

    /**
     * Forwards every global layout pass of the root layout to the onGlobalLayoutChanged hook,
     * which does nothing in this class.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onGlobalLayoutChanged();
        }
    };

    /**
     * Looks up and wires the shared controls. Every button routes to emojiClickListener, which
     * dispatches on view id. A null root view skips all of this.
     */
    protected void initViews(View rootView) {
        if (rootView == null) return;

        rootLayout = rootView.findViewById(IdRes2.root_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        votePanel = rootView.findViewById(IdRes2.panel_container);
        emojiPanel = rootView.findViewById(IdRes2.emoji_panel);
        keyboardToggle = rootView.findViewById(IdRes2.emoji_toggle);
        keyboardToggle.setOnClickListener(emojiClickListener);
        extraButton = rootView.findViewById(IdRes2.more_button);
        if (extraButton != null) {
            extraButton.setOnClickListener(emojiClickListener);
        }
        // Forces the toggle to 20dp square, converted to pixels for the current density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardToggle.getLayoutParams();
        params.width = DensityUtil.dpToPx(getContext(), 20.0f);
        params.height = DensityUtil.dpToPx(getContext(), 20.0f);
        keyboardToggle.setLayoutParams(params);
        rootView.findViewById(IdRes2.lottery_status);
        View voteTagView = rootView.findViewById(IdRes2.contact_button);
        voteTagView.setOnClickListener(emojiClickListener);
        inputButton = rootView.findViewById(IdRes2.topic_button);
        inputButton.setOnClickListener(emojiClickListener);

        lotteryButton = rootView.findViewById(IdRes2.lottery_button);
        View voteButton = rootView.findViewById(IdRes2.add_link_button);
        voteButton.setOnClickListener(emojiClickListener);

        // A stored moment type of "longMoment" hides both the link button and the lottery button.
        // Otherwise the link button is shown, and the lottery button appears only when a lottery
        // URL is configured.
        String momentType = MmkvPrefs.getDefault().getString("MOMENT_TYPE");
        if (!TextUtils.isEmpty(momentType) && momentType.equals("longMoment")) {
            rootView.findViewById(IdRes2.add_link_button).setVisibility(View.GONE);
            if (lotteryButton != null) {
                lotteryButton.setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(IdRes2.add_link_button).setVisibility(View.VISIBLE);
            if (lotteryButton != null) {
                String lotteryUrl = MomentConfig.getLotteryUrl();
                if (!TextUtils.isEmpty(lotteryUrl)) {
                    lotteryButton.setVisibility(View.VISIBLE);
                    lotteryButton.setOnClickListener(emojiClickListener);
                } else {
                    lotteryButton.setVisibility(View.GONE);
                }
            }
        }

        closePanelButton = emojiPanel.findViewById(IdRes2.panel_close_button);
        closePanelButton.setOnClickListener(emojiClickListener);
        emojiPager = (ViewPager) emojiPanel.findViewById(IdRes2.emoji_pager);
        pageIndicator = (CirclePageIndicator)emojiPanel.findViewById(IdRes2.emoji_indicator);
        Context context = getContext();
        // Each inner list is one pager page of emoji, and the indicator is bound to the same pager
        // so its dots track the pages.
        List<List<EmojiItem>> emojiPages = EmojiLoader.getInstance(context).getPages();
        emojiPager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiListener, context));
        pageIndicator.setViewPager(emojiPager);
    }

    /**
     * A non-empty result marks the lottery button selected and shows the status view. An empty one
     * clears the selection without changing hasLottery.
     */
    private void handleLotteryResult(Intent data) {
        lotteryResult = data.getStringExtra("resultString");
        TLog.d(TAG, "handleSettingLotterySuccess  resultStr: " + lotteryResult);
        if (!TextUtils.isEmpty(lotteryResult)) {
            lotteryButton.setSelected(true);
            lotteryStatusView.setVisibility(View.VISIBLE);
            hasLottery = true;
        } else {
            lotteryButton.setSelected(false);
            lotteryStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Single dispatcher for all shared buttons, keyed on the clicked view's id. Ids it does not
     * list are ignored.
     */
    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes2.emoji_toggle) {
                SubmitMomentBaseFragment.this.toggleEmojiPanel();
            } else if (id == IdRes2.contact_button) {
                if (inputComponent != null) {
                    inputComponent.openContactSelector(true);
                }
            } else if (id == IdRes2.topic_button) {
                if (inputComponent != null) {
                    inputComponent.openTopicSelector();
                }
            } else if (id == IdRes2.add_link_button) {
                UserSetVoteInfoBean voteInfoBean = getVoteInfo();
               if (voteInfoBean != null) {
                    SubmitMomentBaseFragment.this.showConfirmDialog("提示", SubmitMomentBaseFragment.this.getString(StringIds.vote_exclusive_tip), "vote_tips", null);
                    return;
                }
               AddLinkDialogActivity.launch(SubmitMomentBaseFragment.this.getContext());
            } else if (id == IdRes2.panel_close_button) {
                SubmitMomentBaseFragment.this.hideEmojiPanel();
            } else if (id == IdRes2.submit_button) {
                SubmitMomentBaseFragment.this.onSubmit();
            } else if (id == IdRes2.lottery_button) {
                UserSetVoteInfoBean voteInfoBean = getVoteInfo();
                if (voteInfoBean != null) {
                    SubmitMomentBaseFragment.this.showConfirmDialog("提示", SubmitMomentBaseFragment.this.getString(StringIds.vote_exclusive_tip), "vote_tips", null);
                    return;
                }
                String lotteryUrl = MomentConfig.getLotteryUrl();
                if (!TextUtils.isEmpty(lotteryUrl)) {
                    showLotteryHelp(lotteryUrl);
                }
            } else if (id == IdRes2.more_button) {
                onMoreClick();
            }
        }
    };

    /**
     * Hook for the optional more button; empty here.
     */
    protected void onMoreClick() {

    }

    /**
     * Hook called on each global layout pass of the root layout; empty here.
     */
    protected void onGlobalLayoutChanged() {

    }

    /**
     * Emoji taps edit the input component. The delete icon is recognised by its icon resource and
     * removes the tag before the cursor. Other items are inserted only when they carry text.
     * Nothing happens until setInputComponent has been called.
     */
    protected EmojiClickListener emojiListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem emoji) {
            MomentInputComponent inputComponent = SubmitMomentBaseFragment.this.inputComponent;
            if (inputComponent == null) {
                return;
            }
            if (emoji.iconRes == ResIds3.emojiDeleteIcon) {
                inputComponent.deleteTagBeforeCursor();
            } else if (!TextUtils.isEmpty(emoji.text)) {
                SubmitMomentBaseFragment.this.inputComponent.insertEmoji(emoji);
            }
        }
    };

    /**
     * The first-use flag is stored per user id with a default of true, so each user sees the
     * explanation dialog once. Either dialog button clears the flag with a commit.
     */
    private void showLotteryHelp(String lotteryUrl) {
        final String cacheKey = "SubmitMoment_lottry_first_show_" + AccountMgr.getInstance().getMyselfUserId();
        // lotteryId is appended only when the URL lacks it, using & if a query already exists. For
        // example, "a?x=1" with result "42" becomes "a?x=1&lotteryId=42", and "a" becomes
        // "a?lotteryId=42".
        if (!lotteryUrl.contains("lotteryId")) {
            if (lotteryUrl.contains("?")) {
                lotteryUrl = lotteryUrl + "&lotteryId=" + lotteryResult;
            } else {
                lotteryUrl = lotteryUrl + "?lotteryId=" + lotteryResult;
            }
        }
        final String finalLotteryUrl = lotteryUrl;
        if (!MmkvPrefs.getDefault().getBooleanOr(cacheKey, true)) {
            WebViewLauncher.openUrlForResult(getActivity(), finalLotteryUrl, false, 13124);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("抽奖活动配置说明");
                dialog.setRichContent("第一次使用抽奖?\n快来了解一下配置方式吧！");
                dialog.setCancelText("我知道了");
                dialog.setConfirmText("了解一下");
                // The cancel button ("我知道了") goes straight on to the lottery configuration page,
                // with result code 13124, which onActivityResult handles.
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewLauncher.openUrlForResult(getActivity(), finalLotteryUrl, false, 13124);
                        MmkvPrefs.getDefault().putBooleanCommit(cacheKey, false);
                        dialog.dismiss();
                    }
                });
                // The confirm button opens the help page instead, so the configuration page is not
                // opened from this path.
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String lotteryHelpUrl = "https://help.example/mwegame/topic/lottery/help";
                        WebViewLauncher.openUrlWithProxy(getContext(), lotteryHelpUrl, false);
                        MmkvPrefs.getDefault().putBooleanCommit(cacheKey, false);
                        dialog.dismiss();
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "lottery_tip_frag");
            }
        }
    }

    public MomentInputComponent getInputComponent() {
        return inputComponent;
    }

    /**
     * The base returns null, so the vote-exclusion checks never fire unless a subclass reports a
     * configured vote.
     */
    protected UserSetVoteInfoBean getVoteInfo() {
        return null;
    }

    protected abstract void initContentViews(View rootView);

    protected abstract void onSubmit();

    protected void onPersonalDataLoaded(MomentPersonalData data) {

    }

    /**
     * Decides from the real soft-input state of the activity's content view. If the keyboard is
     * up, it is hidden and the toggle shows the keyboard icon. Otherwise the keyboard is shown and
     * the icon reverts to emoji. The panel's visibility is not changed here.
     */
    protected  void toggleEmojiPanel() {
        View parent = null;
        Activity activity = getActivity();
        if(activity != null) {
            parent = activity.findViewById(android.R.id.content);
        }
        if(parent!= null && KeyboardUtil.isSoftInputShown(parent)) {
            isKeyboardShown = true;
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableRes3.ic_keyboard));
            KeyboardUtil.hideSoftInput(inputComponent);
        } else {
            isKeyboardShown = false;
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableRes3.ic_emoji));
            KeyboardUtil.showSoftInput(inputComponent);
        }
    }

    /**
     * Since hasUnsavedContent is false in the base, the activity finishes immediately unless a
     * subclass reports unsaved content, in which case a confirmation dialog is shown.
     */
    protected void handleBackExit() {
        if(hasUnsavedContent())
            showExitDialog();
        else
            getActivity().finish();
    }

    protected void showExitDialog() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent(getString(StringIds.exit_edit_title));
        dialog.setRichContent(getString(StringIds.exit_edit_content));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "exit");
    }

    /**
     * Resets the flag and the icon, hides the keyboard and the panel together, and leaves the
     * toggle ready to open again.
     */
    protected void hideEmojiPanel() {
        isKeyboardShown = false;
        keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableRes3.ic_emoji));
        KeyboardUtil.hideSoftInput(inputComponent);
        votePanel.setVisibility(View.GONE);
    }

    public boolean hasUnsavedContent() {
        return false;
    }

    /**
     * Notifies the cached share callback, then broadcasts ON_SHARE_RESULT with flag true and index
     * 8 so listeners can match it to that same cache key.
     */
    public void onShareSuccess() {
        if (shareHandle != null) {
            shareHandle.onDisconnected();
        }
        IndexHolder indexHolder = new IndexHolder();
        indexHolder.flag = true;
        indexHolder.index = 8;
        EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, indexHolder);
        TGTToast.showToast("分享成功");
    }

    /**
     * Links both directions; the component must be non-null because setFragment is called on it
     * directly.
     */
    public void setInputComponent(MomentInputComponent inputComponent) {
        this.inputComponent = inputComponent;
        inputComponent.setFragment(this);
    }

    /**
     * Returns silently when the activity is gone. Confirm dismisses the dialog before running the
     * optional listener, and cancel only dismisses.
     */
    protected void showConfirmDialog(String title, String content, String tag, final View.OnClickListener confirmListener) {
        if (isActivityGone()) {
            return;
        }
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent(title);
        dialog.setRichContent(content);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    /**
     * Nothing happens, and the callback is not invoked, when the activity is gone or the list is
     * null or empty. The "NEED_COMPRESS" extra defaults to true.
     */
    public void compressAndSubmit(List<MomentImage> momentImages,
                                  final ResultCallback<List<UploadFile>> callback) {
        if (isActivityGone()) {
            return;
        }
        if (momentImages == null || momentImages.size() <= 0) {
            return;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        Intent intent = activity.getIntent();
        boolean needCompress = intent.getBooleanExtra("NEED_COMPRESS", true);
        final List<CompressImg> needCompressList = new ArrayList<>();
        final List<CompressImg> noNeedCompressList = new ArrayList<>();
        // Add-placeholder entries are skipped, but position keeps the original list index so the
        // order can be restored after compression. For example, [add, A.jpg, B.gif] gives A
        // position 1 in the compress list and B position 2 in the keep list.
        for (int i = 0; i < momentImages.size(); i++) {
            MomentImage momentImage = momentImages.get(i);
            if (momentImage.isAddView) {
                continue;
            }
            CompressImg compressImg = new CompressImg();
            compressImg.position = i;
            compressImg.srcPath = momentImage.image;
            compressImg.isGif = momentImage.isGif;
            if (compressImg.isGif || momentImage.useSource) {
                noNeedCompressList.add(compressImg);
            } else {
                needCompressList.add(compressImg);
            }
        }
        // When no image needs compressing, the keep list is moved into the compress list and
        // compression is turned off. The keep list is then empty, so its items are neither
        // pre-processed below nor added a second time in onSuccess.
        if (needCompressList.size() <= 0) {
            needCompress = false;
            needCompressList.clear();
            needCompressList.addAll(noNeedCompressList);
            noNeedCompressList.clear();
        }
        if (noNeedCompressList.size() > 0) {
            CompressPicManager compressPicManager = CompressPicManager.getInstance();
            compressPicManager.handleWithNoCompress(noNeedCompressList, null);
        }
        // Compressed output goes to a per-account, per-game cache folder; for example, account
        // "u1" and game 10 give "<cache>/u1/10/". The submit is abandoned when no cache directory
        // is available.
        String perDirPath = FileUtil.getCacheDirPath();
        if (perDirPath == null || TextUtils.isEmpty(perDirPath)) {
            return;
        }
        final String dirPath = perDirPath + "/" + accountId + "/" + gameId + "/";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        showProgressDialog("正在提交...");
        // Dismissing the progress dialog by any route re-enables the submit button.
        activity.setOnProgressDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitButton.setEnabled(true);
            }
        });
        final boolean finalNeedCompress = needCompress;
        CompressPicManager.getInstance().compressFromTim(needCompressList, dirPath, new CompressPicManager.OnCompressListener() {
            @Override
            public void onFailed(List<CompressImg> compressImgs, int errorCode, String errorMsg) {
                // Only error codes 5 and 1 are handled, and each of them dismisses the progress
                // dialog and shows the message.
                if (errorCode == 5) {
                    dismissProgress();
                    showToast(errorMsg);
                    TLog.i("ABC", errorMsg);
                } else if (errorCode == 1) {
                    dismissProgress();
                    showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess(List<CompressImg> coImgLists) {
                // Duplicate success callbacks after the first are dropped until dismissProgress
                // clears the flag.
                if (isSubmitting) {
                    return;
                }
                isSubmitting = true;
                if (noNeedCompressList.size() > 0) {
                    coImgLists.addAll(noNeedCompressList);
                }
                // 排序，使图片顺序不乱
                Collections.sort(coImgLists, new Comparator<CompressImg>() {
                    @Override
                    public int compare(CompressImg compressImg, CompressImg t1) {
                        if (compressImg.position > t1.position) {
                            return 1;
                        } else if (compressImg.position == t1.position) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                // needDelete is true here, so each upload reads the item's outPath rather than
                // srcPath.
                signAndUploadImages(coImgLists, true, callback);
            }
        }, finalNeedCompress);
    }

    /**
     * Receives the chosen menu key, one of the type codes listed in showMediaTypeMenu's comment.
     */
    protected void onMediaTypeSelected(int position) {

    }

    /**
     * 选择媒体类型
     * 1: 摄像
     * 2: 本地视频
     * 3: 拍照
     * 4: 从手机相册选取
     * 5：从游戏成就相册选取
     */
    protected void showMediaTypeMenu(int[] supportMediaTypes) {
        // LinkedHashMap keeps the caller's order, ignores unknown codes and keeps a repeated code
        // at its first place; for example [4, 3, 9, 4] yields a menu of 4 then 3.
        LinkedHashMap<Integer, CharSequence> pickers = new LinkedHashMap<>();
        for (int type : supportMediaTypes) {
            if (type == 1) {
                pickers.put(1, "摄像");
            } else if (type == 2) {
                pickers.put(2, "本地视频");
            } else if (type == 3) {
                pickers.put(3, "拍照");
            } else if (type == 4) {
                pickers.put(4, "从手机相册选取");
            } else if (type == 5) {
                pickers.put(5, "从游戏成就相册选取");
            }
        }
        showPickerDialog(pickers);
    }

    /**
     * The activity is checked again on item click, because the tap can arrive after the screen has
     * gone.
     */
    private void showPickerDialog(LinkedHashMap<Integer, CharSequence> pickers) {
        if(isActivityGone()) {
            return;
        }
        BottomDialog.showMenu(getActivity(), pickers, new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int mode) {
                if(isActivityGone()) {
                    return;
                }
                onMediaTypeSelected(mode);
            }
        });
    }

    /**
     * Builds one UploadFile per image, in sorted order, with index i. The remote path is
     * "/account/game/" plus a hash of the local path, ending in .gif for GIFs and .jpg otherwise,
     * so the same local file always maps to the same remote name.
     */
    private void signAndUploadImages(List<CompressImg> coImgLists, final boolean needDelete,
                                     final ResultCallback<List<UploadFile>> callback) {
        final List<UploadFile> uploadFiles = new ArrayList<>();
        for (int i = 0; i < coImgLists.size(); i++) {
            CompressImg compressImg = coImgLists.get(i);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = i;
            uploadFile.width = compressImg.width;
            uploadFile.height = compressImg.height;
            if (needDelete) {
                uploadFile.filePath = compressImg.outPath;
            } else {
                uploadFile.filePath = compressImg.srcPath;
            }
            if (compressImg.isGif) {
                uploadFile.destPath = "/" + accountId + "/" + gameId + "/" + HashUtils.md5Hex(uploadFile.filePath) + ".gif";
            } else {
                uploadFile.destPath = "/" + accountId + "/" + gameId + "/" + HashUtils.md5Hex(uploadFile.filePath) + ".jpg";
            }
            uploadFiles.add(uploadFile);
        }
        CheckSignManager checkSignManager = CheckSignManager.getInstance();
        // The signed list comes back in Success. A non-empty region creates a fresh client on the
        // COS_SH endpoint, whose name is the activity class name plus the current time in
        // milliseconds.
        checkSignManager.updateListSign(uploadFiles, accountId, gameId, 2, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> list, String cosRegion) {
                if (isActivityGone()) {
                    return;
                }
                if (list != null) {
                    if (cosRegion != null && !TextUtils.isEmpty(cosRegion)) {
                        COSConfig config = new COSClientConfig();
                        config.setEndPoint(COSEndPoint.COS_SH);
                        cosClient = new COSClient(getActivity().getApplicationContext(),
                                cosRegion, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadToCos(list, callback);
                } else {
                    // A null signed list ends the submit by resetting the progress state without
                    // calling the callback.
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            TLog.i("ABC", "uploadFiles为空");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissProgress();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 上传文件到 COS
     */
    private void uploadToCos(final List<UploadFile> uploadFiles, final ResultCallback<List<UploadFile>> callback) {
        // An empty list skips the upload and just resets the progress state.
        if (uploadFiles.size() > 0) {
            TLog.i("ABC", "上传到优图开始");
            UploadFileManager.getInstance().upLoadFileList(getActivity(), cosClient, uploadFiles, 0,
                uploadFiles.size(), new UploadFileManager.OnUploadListener() {
                    // On expiry, only the unfinished files are re-signed. The remaining list is
                    // refilled in place with the signed entries and the upload resumes with both
                    // lists, reusing this same listener so further expiries repeat the cycle.
                    @Override
                    public void signOutOfDate(final List<UploadFile> uploadFileRemain,
                                              final List<UploadFile> uploadFileFinish) {
                        CheckSignManager checkSignManager = CheckSignManager.getInstance();
                        final UploadFileManager.OnUploadListener uploadListener = this;
                        checkSignManager.updateListSign(uploadFileRemain, accountId, gameId, 1,
                                new CheckSignManager.UpdateSignListener() {
                                    @Override
                                    public void Success(List<UploadFile> list, String cosRegion) {
                                        // If the screen is gone, the guard is cleared directly
                                        // because no progress dialog remains to dismiss.
                                        if (isActivityGone()) {
                                            isSubmitting = false;
                                            return;
                                        }
                                        Context context = getActivity();
                                        if (list != null) {
                                            uploadFileRemain.clear();
                                            uploadFileRemain.addAll(list);
                                            if (cosRegion != null && !TextUtils.isEmpty(cosRegion)) {
                                                COSConfig config = new COSClientConfig();
                                                config.setEndPoint(COSEndPoint.COS_SH);
                                                cosClient = new COSClient(context.getApplicationContext(),
                                                        cosRegion, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                                            }
                                            UploadFileManager.getInstance().upLoadFileList(getActivity(),
                                                cosClient, uploadFileRemain, uploadFileFinish, 2,
                                                    uploadFileRemain.size() + uploadFileFinish.size(), uploadListener);
                                        } else {
                                            dismissProgress();
                                            TLog.i("ABC", "uploadFiles为空");
                                        }
                                    }

                                    @Override
                                    public void onFailed(String errorMsg) {
                                        dismissProgress();
                                    }
                                });
                    }
                    // Any upload failure ends the submit with the server message and does not call
                    // the callback.
                    @Override
                    public void uploadFailed(List<UploadFile> uploadFiles, int code, String msg) {
                        TLog.i("ABC", "上传到优图失败");
                        dismissProgress();
                        showToast(msg);
                    }
                    @Override
                    public void uploadSuccess(List<UploadFile> uploadFiles) {
                        TLog.i("ABC", "上传到优图成功");
                        if (callback != null) {
                            callback.accept(uploadFiles);
                        }
                        dismissProgress();
                    }
                });
        } else {
            dismissProgress();
        }
    }

}
