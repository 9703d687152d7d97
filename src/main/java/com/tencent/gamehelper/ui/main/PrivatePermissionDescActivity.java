/*
 * Shows the privacy description screen. The text is AppHelper.getAppName() with clickable links
 * for the user agreement, privacy policy, SDK list and rules, plus a bold keyword, built with the
 * same PrivacyStatementHelper calls the consent dialog uses. onCreate must look up descriptionView
 * before initDescription fills it.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import bili.AppHelper;
import bili.GameIdMapping;
import bili.LayoutIds;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

public class PrivatePermissionDescActivity extends BaseActivity {

    private TextView descriptionView;

    private void initDescription() {
        String contractName = getString(StringRes.USER_AGREEMENT_TEXT);
        String contractUrl = getString(StringRes.PRIVACY_POLICY_TEXT);
        String contractList = getString(StringRes.SDK_LIST_TEXT);

        String keyword = getString(StringRes.BOLD_KEYWORD);

        String content = AppHelper.getAppName();

        SpannableString spannableString = new SpannableString(content);

        int gamePlatformId = GameIdMapping.platformId;
        String privacyPolicy = AppHelper.getCodeMessage(gamePlatformId);
        PrivacyStatementHelper.applyLinkStyle(this, content, spannableString, contractName, privacyPolicy);
        String url = AppHelper.getPrivacyUrl(gamePlatformId);
        PrivacyStatementHelper.applyLinkStyle(this, content, spannableString, contractUrl, url);
        PrivacyStatementHelper.applyLinkStyle(this, content, spannableString, contractList, PrivacyStatementHelper.privacyLinkText);

        PrivacyStatementHelper.applyLinkStyle(this, content, spannableString, getString(StringRes.RULES_NAME), AppHelper.getRulesUrl(gamePlatformId));

        // boldKeywords returns the same instance it was given, so this assignment leaves the spans
        // already added in place.
        spannableString = PrivacyStatementHelper.boldKeywords(content, spannableString, keyword);

        descriptionView.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ACTIVITY_PRIVATE_PERMISSION_DESC);
        setTitle(StringRes.PRIVACY_INTRO);
        descriptionView = (TextView) findViewById(ViewIds3.PRIVACY_DESC);
        initDescription();
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the links would
        // only be coloured text.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
