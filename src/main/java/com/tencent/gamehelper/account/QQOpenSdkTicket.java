package com.tencent.gamehelper.account;

import android.text.TextUtils;

import bili.AccountHelper;

import com.tencent.gamehelper.ui.login.QQLoginHelper;

import java.io.Serializable;

/**
 * What the QQ open SDK hands back after a QQ sign-in: the open id and the tokens the server login
 * and the web pages send, with the user's QQ name and picture. Kept in the account's qqTicket
 * column.
 */
public class QQOpenSdkTicket implements Serializable {
    private static final long serialVersionUID = 1L;

    public String openId;
    public String accessToken;
    public String payToken;
    public String pf;
    public String pfKey;
    /** Seconds the access token lives, counted from the sign-in. */
    public String expiresIn;
    public String nickname;
    public String iconUrl;

    /**
     * The ticket of a finished QQ sign-in, or null when there is no sign-in result.
     */
    public static QQOpenSdkTicket fromLoginInfo(QQLoginHelper.LoginInfo info) {
        if (info == null) {
            return null;
        }
        QQOpenSdkTicket ticket = new QQOpenSdkTicket();
        ticket.openId = info.openId;
        ticket.accessToken = info.accessToken;
        ticket.payToken = info.payToken;
        ticket.pf = info.pf;
        ticket.pfKey = info.pfKey;
        ticket.expiresIn = info.expiresIn;
        ticket.nickname = info.nickname;
        ticket.iconUrl = info.userIcon;
        return ticket;
    }

    /**
     * Puts the ticket of this sign-in on the current account and stores it. Without a signed-in
     * account, or without an open id, nothing is kept.
     */
    public static void saveTicket(QQLoginHelper.LoginInfo info) {
        QQOpenSdkTicket ticket = fromLoginInfo(info);
        if (ticket == null || TextUtils.isEmpty(ticket.openId)) {
            return;
        }
        Account account = AccountHelper.getCurrentAccount();
        if (account == null) {
            return;
        }
        account.setQqTicket(ticket);
        AccountHelper.saveAccount(account);
    }

    @Override
    public String toString() {
        return "QQOpenSdkTicket{openId='" + openId + "', nickname='" + nickname + "', expiresIn='" + expiresIn + "'}";
    }
}
