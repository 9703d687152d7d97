/*
 * Handles a chosen bottom-menu item id for another user's home page, acting on the owner id in the
 * captured HomePageInfo. Blacklisting asks for confirmation first and completes in
 * BlacklistConfirmListener, while deleting a friend goes straight to the fragment. Remark and the
 * report variants open RemarkActivity or ReportActivity with the owner id, a report kind and the
 * content being reported. Ids outside 1 to 7 are ignored.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.text.TextUtils;

import bili.ColorRes4;
import bili.AccountStatisticsReporter;
import bili.GameToolsManager;
import bili.StringRes;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BottomMenuCallback implements BottomDialog.OnItemClickListener {
    final BaseHomeHeaderView headerView;
    final HomePageInfo pageInfo;

    BottomMenuCallback(BaseHomeHeaderView headerView, HomePageInfo pageInfo) {
        this.headerView = headerView;
        this.pageInfo = pageInfo;
    }

    @Override
    public void onItemClick(int operateType) {
        switch (operateType) {
            case 2:
                // 添加黑名单
                final CustomDialogFragment blockListDialog = new CustomDialogFragment();
                blockListDialog.setRichContent(headerView.getResources().getString(StringRes.c));
                blockListDialog.setConfirmTextColor(ColorRes4.d0);
                blockListDialog.setConfirmText("确定");
                blockListDialog.setCancelText("取消");
                blockListDialog.setContent("提示");
                blockListDialog.setConfirmListener(new BlacklistConfirmListener(this, blockListDialog));
                // The dialog is attached to the fragment's child manager under a fixed tag, and
                // the statistics event is reported on opening, before the user confirms.
                blockListDialog.show(headerView.fragment.getChildManager(), "add_blacklist");
                AccountStatisticsReporter.reportModEvent(560, 22802);
                break;
            case 3:
                // 删除好友
                headerView.fragment.updateUserAccount(pageInfo.ownerId, "正在删除好友");
                break;
            case 1:
                // 备注
                RemarkActivity.startForUser(headerView.context, pageInfo.ownerId);
                AccountStatisticsReporter.reportModEvent(560, 22803);
                break;
            case 4:
                // 举报
                AppContact mySelfContact = AppContactManager.getInstance().getAppContact(pageInfo.ownerId);
                // The statistic is reported even when no contact is cached, in which case no
                // report screen opens.
                AccountStatisticsReporter.reportModEvent(560, 22801);
                if (mySelfContact != null) {
                    ReportActivity.start(headerView.context, pageInfo.ownerId + "", 2, mySelfContact.f_nickname);
                }
                break;
            case 5:
                // 举报头像
                AppContact appContact = AppContactManager.getInstance().getAppContact(pageInfo.ownerId);
                if (appContact != null) {
                    String avatars = appContact.f_avatars;
                    String avatar = null;
                    // Uses the avatar field of the first entry in the JSON avatar list; on a parse
                    // error, an empty list or a non-object entry, avatar stays null and the report
                    // screen still opens with it.
                    if (!TextUtils.isEmpty(avatars)) {
                        try {
                            JSONArray jsonArray = new JSONArray(avatars);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                if (jsonObject != null) {
                                    avatar = jsonObject.optString("avatar");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ReportActivity.start(headerView.context, pageInfo.ownerId + "", 1, avatar);
                }
                break;
            case 6:
                // 举报签名
                AppContact senderInfo = AppContactManager.getInstance().getAppContact(pageInfo.ownerId);
                if (senderInfo != null) {
                    // The literal string null counts as no signature, as does an empty one; both
                    // show a toast instead of opening a report.
                    if (!TextUtils.isEmpty(senderInfo.f_signature) && !"null".equals(senderInfo.f_signature)) {
                        ReportActivity.start(headerView.context, pageInfo.ownerId + "", 9, senderInfo.f_signature);
                    } else {
                        TGTToast.showToast(GameToolsManager.getInstance().getContext(), "TA还没有签名");
                    }
                }
                break;
            case 7:
                // 举报个人信息
                ReportActivity.start(headerView.context, pageInfo.ownerId + "", 8, pageInfo.ownerId + "");
                break;
        }
    }
}
