/*
 * Builds the privacy-consent text, a SpannableString with clickable, coloured links and bold
 * keywords, and shows the consent dialog. Agreement is cached in the static field agreed and
 * persisted in MMKV under "_PrivacyStatement_1". showPrivacyDialog runs the callback at once when
 * consent is already saved; otherwise it shows the dialog. Agreeing persists the flag, runs the
 * callback and broadcasts "privacy_agreement_change". checkAgreed registers a one-time local
 * receiver while consent is missing, so a later agreement in this process updates agreed.
 */
package com.tencent.gamehelper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AppHelper;
import bili.ColorRes4;
import bili.DensityUtil;
import bili.AccountStatisticsReporter;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.MmkvPrefs;
import bili.StringRes;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.webview.NativeWebViewActivity;
import com.tencent.gamehelper.webview.WebViewActivity;

/**
 * 向外部使用者提供的：
 * <p>
 * showPrivacyDialog 显示用户隐私声明弹框
 * isAgreedSaved() 返回最后保存的用户是否同意的值
 * checkAgreed() 返回最后保存的用户是否同意的值，如果当前进程的agreed为false,则返回最后保存的值
 */

public class PrivacyStatementHelper {

    /**
     * Process-wide cache of consent, written by checkAgreed, showPrivacyDialog, onAgreeClicked and
     * the receiver.
     */
    public static boolean agreed = false;
    /**
     * Resolved when the class is initialised, so GameToolsManager's context must be available
     * before any member is first used; it is the SDK-list link target.
     */
    public static final String privacyLinkText = GameToolsManager.getInstance().getContext().getString(StringRes.PRIVACY_LINK_TEXT);
    /**
     * At most one receiver is registered at a time; null means none is registered.
     */
    private static PrivacyAgreementChangeBroadcastReceiver agreementReceiver;

    /**
     * Bolds every non-overlapping occurrence of link found in textStr. Offsets come from textStr
     * and go onto ssb, so ssb must hold the same text. Example: textStr "abab" and link "ab" give
     * spans 0–2 and 2–4, then indexOf returns -1 and the loop ends. An empty text or link returns
     * ssb unchanged.
     */
    public static final SpannableString boldKeywords(String textStr, SpannableString ssb, final String link) {

        if (TextUtils.isEmpty(textStr) || TextUtils.isEmpty(link))
            return ssb;

        int start = 0;
        int end = 0;

        while (start != -1) {
            start = textStr.indexOf(link, end);
            end = start + link.length();
            if (start != -1) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 构建带可点击链接的同意文本
     */
    public static SpannableString buildAgreementText(Context context) {
        String userService = context.getString(StringRes.USER_AGREEMENT_NAME);
        String privacyPolicy = context.getString(StringRes.PRIVACY_POLICY_NAME);
        String sdkList = context.getString(StringRes.SDK_LIST_NAME);
        String ruleName = context.getString(StringRes.RULES_NAME);

        // Each name is later located with indexOf, so a name that also appears elsewhere in this
        // sentence gets a link at every place it occurs.
        String text = "我已阅读并同意" + userService + "、" + privacyPolicy + "、" + sdkList + "和" + ruleName;
        SpannableString spannableString = new SpannableString(text);

        int color = context.getResources().getColor(ColorRes4.LINK_COLOR);
        // The platform id selects the targets for the agreement, privacy and rules links.
        int gamePlatformId = GameIdMapping.platformId;
        applyClickableLink(context, text, spannableString, userService, AppHelper.getCodeMessage(gamePlatformId), color, null);
        String url = AppHelper.getPrivacyUrl(gamePlatformId);
        // This listener runs before navigation, so the statistics report is sent and then the
        // privacy page opens.
        applyClickableLink(context, text, spannableString, privacyPolicy, url, color, new View.OnClickListener() {
            //统计
            @Override
            public void onClick(View v) {
                //埋点上报
                AccountStatisticsReporter.forwardToIg("300", "23341");
            }
        });
        applyClickableLink(context, text, spannableString, sdkList, privacyLinkText, color, null);
        applyClickableLink(context, text, spannableString, ruleName, AppHelper.getRulesUrl(gamePlatformId), color, null);
        return spannableString;
    }

    /**
     * Once agreed is true the stored value is not read again. If storage also says false, a
     * receiver is registered so that a later agreement updates the cache without another read.
     */
    public static boolean checkAgreed(Context context) {
        if (!agreed) {
            agreed = MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false);
            if (!agreed) {
                agreed = false;
                registerAgreementReceiver();
            }
        }
        return agreed;
    }

    /**
     * 最后保存的用户是否同意的值
     *
     * @return 最后保存的用户是否同意的值
     */
    public static boolean isAgreedSaved() {
        return MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false);
    }

    /**
     * Uses a fixed opaque link colour, 0xFF2F89F9 in ARGB, and no extra click action.
     */
    public static final SpannableString applyLinkStyle(final Context context, String futureText, SpannableString ssb, final String link, String nextPageUri) {
        return applyClickableLink(context, futureText, ssb, link, nextPageUri, 0xFF2F89F9, null);
    }

    /**
     * Uses the same scan as boldKeywords, but gives each occurrence its own ClickableSpan plus a
     * ForegroundColorSpan in color. The optional clickListener runs before the page opens.
     */
    public static final SpannableString applyClickableLink(final Context context, String textStr, SpannableString ssb, final String link, final String nextPageUri, final int color, final View.OnClickListener clickListener) {

        if (TextUtils.isEmpty(textStr) || TextUtils.isEmpty(link))
            return ssb;

        int start = 0;
        int end = 0;

        while (start != -1) {
            start = textStr.indexOf(link, end);
            end = start + link.length();
            if (start != -1) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (clickListener != null) {
                            clickListener.onClick(view);
                        }
                        TLog.d("PrivacyStatementHelper", "onClick:" + link + " jumpUrl:" + nextPageUri);
                        // On WelcomeActivity the URL opens in NativeWebViewActivity; from any
                        // other context it goes through WebViewActivity.openUrlOnly.
                        if (context instanceof WelcomeActivity) {
                            NativeWebViewActivity.start(context, nextPageUri, "");
                        } else {
                            WebViewActivity.openUrlOnly(context, nextPageUri);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint paint) {
                        super.updateDrawState(paint);
                        // The underline is removed; the link colour comes only from the
                        // ForegroundColorSpan added next to it.
                        paint.setUnderlineText(false);
                    }
                };
                // INCLUSIVE_EXCLUSIVE: text inserted at the start of the span joins it, text
                // inserted at the end does not.
                ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    public static final void showPrivacyDialog(final BaseActivity context, Callback clickCB) {
        // With a null activity it returns without showing a dialog or running the callback.
        if (context == null) {
            return;
        }

        // Refreshes the cache from storage. If consent was saved earlier, the callback runs and no
        // dialog is shown.
        agreed = isAgreedSaved();
        if (agreed) {
            if (clickCB != null)
                clickCB.callback();
            return;
        }

        //隐私对话框
        int gamePlatformId = GameIdMapping.platformId;

        String privacyPolicy = AppHelper.getCodeMessage(gamePlatformId);
        String futureText = context.getString(StringRes.PRIVACY_INTRO);
        String userService = context.getString(StringRes.USER_AGREEMENT_TEXT);
        String privacyContract = context.getString(StringRes.PRIVACY_POLICY_TEXT);
        String sdkList = context.getString(StringRes.SDK_LIST_TEXT);
        String rules = context.getString(StringRes.RULES_NAME);
        String keyword = context.getString(StringRes.BOLD_KEYWORD);

        // The link and bold words are searched inside this string; a word that is not in it gets
        // no span.
        String contentStr = AppHelper.getAppName();
        SpannableString contentSpannable = new SpannableString(contentStr);

        String url = AppHelper.getPrivacyUrl(gamePlatformId);
        //用户协议和隐私政策链接
        applyLinkStyle(context, contentStr, contentSpannable, userService, privacyPolicy);
        applyLinkStyle(context, contentStr, contentSpannable, privacyContract, url);
        //第三方SDK目录链接
        applyLinkStyle(context, contentStr, contentSpannable, sdkList, privacyLinkText);
        //行为规范链接
        applyLinkStyle(context, contentStr, contentSpannable, rules, AppHelper.getRulesUrl(gamePlatformId));
        //关键词加粗
        boldKeywords(contentStr, contentSpannable, keyword);

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();

        dialogFragment.setContent(futureText); //标题内容
        dialogFragment.setRichContent(contentSpannable); //内容
        dialogFragment.setLinkEnabled(true);
        dialogFragment.setContentStyle(3);
        dialogFragment.setCancelText("不同意并退出");
        dialogFragment.setCancelTextColor(ColorRes4.CANCEL_TEXT_COLOR);
        dialogFragment.setBackgroundRes(ColorRes4.CANCEL_BACKGROUND);
        // The rich text size is set from 6 dp converted to pixels for this device.
        dialogFragment.setRichContentTextSize(DensityUtil.dpToPx(context, 6.0F));
        dialogFragment.setCancelListener(view -> onDisagreeClicked(dialogFragment, context, view));
        dialogFragment.setConfirmText("同意并使用");
        dialogFragment.setConfirmTextColor(ColorRes4.CONFIRM_TEXT_COLOR);
        dialogFragment.setConfirmListener(view -> onAgreeClicked(dialogFragment, clickCB, context, view));
        // A touch outside does not close the dialog; a cancel through the dialog listener finishes
        // the activity, just as the disagree button does.
        dialogFragment.setCancelableOnTouchOutside(false);
        dialogFragment.setDialogListener(new CustomDialogFragment.DialogListener() {

            @Override
            public void onCancel() {
                context.finish();
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.show(context.getSupportFragmentManager(), "tgt_privacy_statement_dialog");
    }

    private static void onDisagreeClicked(CustomDialogFragment dialogFragment, BaseActivity context, View view) {
        dialogFragment.dismiss();
        context.finish();
    }

    /**
     * The in-memory and stored flags and DevicePrivacyInfoUtils.isAgreed are all set before the
     * callback runs.
     */
    private static void onAgreeClicked(CustomDialogFragment dialogFragment, Callback clickCB, BaseActivity activity, View view) {
        dialogFragment.dismiss();
        agreed = true;
        MmkvPrefs.getDefault().putBooleanCommit("_PrivacyStatement_1", true);
        DevicePrivacyInfoUtils.isAgreed = true;
        if (clickCB != null) {
            clickCB.callback();
        }
        // One intent is sent twice: as a normal broadcast limited to this app's package, and as a
        // local broadcast, which is the channel the receiver from checkAgreed listens on.
        Intent intent = new Intent();
        intent.setAction("privacy_agreement_change");
        intent.putExtra("isAgree", agreed);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
    }


    /**
     * Returns early when a receiver already exists, so repeated checkAgreed calls register only
     * once.
     */
    private static void registerAgreementReceiver() {
        if (agreementReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("privacy_agreement_change");
        agreementReceiver = new PrivacyAgreementChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(agreementReceiver, filter);
    }


    /**
     * Fires once: it takes isAgree (false when absent) into the cache, unregisters itself and
     * clears the field, so a later checkAgreed can register a new receiver.
     */
    public static class PrivacyAgreementChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            agreed = intent.getBooleanExtra("isAgree", false);
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(PrivacyStatementHelper.agreementReceiver);
            agreementReceiver = null;
        }
    }
}
