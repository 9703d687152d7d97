/*
 * Builds a long-press popup for a chat session offering pin or unpin, delete and, for private
 * sessions, a remark action. The constructor inflates the layout, hides the rows it does not use,
 * chooses the pin label from f_pushTopTime and wires the click listeners. show() then places the
 * window above the anchor view. Folder sessions get only the pin row. Every action dismisses the
 * window and sets the context field to null. The remark action may query the contact over the
 * network first, with a progress dialog shown and hidden through the main handler.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 会话气泡框
 */
public class SessionPopupMenu {

    /**
     * Set to null by each action right after the popup is dismissed.
     */
    private Context context;
    private PopupWindow popupWindow;
    private Session session;
    /**
     * Receives the deleted session after a delete; when it is null, nobody is notified.
     */
    private Callback callback;
    /**
     * Read and replaced only inside runnables posted to the main handler, so show and hide
     * requests take effect in the order they were posted.
     */
    private TGTProgressDialog progressDialog;

    public SessionPopupMenu(Context ctx, Session curSession) {
        context = ctx;
        this.session = curSession;

        View contentView = LayoutInflater.from(ctx).inflate(ResourceIds4.sessionPopupLayout, null);
        // The extra and more rows, along with their dividers, never appear in this menu.
        contentView.findViewById(IdRes4.extraDivider).setVisibility(View.GONE);
        contentView.findViewById(IdRes4.extraItem).setVisibility(View.GONE);
        contentView.findViewById(IdRes4.moreDivider).setVisibility(View.GONE);
        contentView.findViewById(IdRes4.moreItem).setVisibility(View.GONE);

        // The delete row gets the popup item background and 7dp of padding on every side,
        // converted to pixels using the GameToolsManager context.
        contentView.findViewById(IdRes4.deleteItem).setBackgroundResource(ResIds3.popupItemBackground);
        int padding = DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 7.0F);
        contentView.findViewById(IdRes4.deleteItem).setPadding(padding, padding, padding, padding);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A focusable window with outside touches enabled and a non-null transparent background
        // closes when the user touches outside it.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView chatTopTV = (TextView)contentView.findViewById(IdRes4.pinTopItem);
        // A positive f_pushTopTime means the session is pinned, so the row offers unpin instead.
        if(session.f_pushTopTime > 0) {
            chatTopTV.setText(ctx.getResources().getString(ResourceIds2.unpinTopText));
        }
        else {
            chatTopTV.setText(ctx.getResources().getString(ResourceIds2.pinTopText));
        }
        chatTopTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session != null) {
                    // Reuses the stored properties for this role, owner and type, or builds a new
                    // record keyed the same way.
                    ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(session.f_roleId, session.f_belongRoleId, session.f_sessionType);
                    if(contactProperties == null) {
                        contactProperties = new ContactProperties();
                        contactProperties.f_roleId = session.f_roleId;
                        contactProperties.f_belongToRoleId = session.f_belongRoleId;
                        contactProperties.f_properType = session.f_sessionType;
                    }
                    // For session type 10 when GameManager.isDNFIP() is false, the owner id
                    // becomes the current game id, or -1 when there is no game.
                    if(session.f_sessionType == 10 && !GameManager.isDNFIP()) {
                        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                        contactProperties.f_belongToRoleId = currentGameInfo==null ? -1 : currentGameInfo.f_gameId;
                    }
                    // Toggles the pin. Unpinning stores 0; pinning stores the current time in
                    // whole seconds on both records, so 5250 ms becomes 5.
                    if(session.f_pushTopTime > 0) {
                        session.f_pushTopTime = 0;
                        contactProperties.f_pushTopTime = 0;
                    }
                    else {
                        session.f_pushTopTime = System.currentTimeMillis() / 1000;
                        contactProperties.f_pushTopTime = session.f_pushTopTime;
                    }
                    // Both the session and its properties are stored with the new pin time.
                    SessionStorage.getInstance().update(session);
                    ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties);
                    popupWindow.dismiss();
                    context = null;
                }
            }
        });

        TextView remarkPV = (TextView)contentView.findViewById(IdRes4.remarkItem);
        remarkPV.setVisibility(View.GONE);
        contentView.findViewById(IdRes4.remarkDivider).setVisibility(View.GONE);
        // Folder sessions show only the pin row, styled as a single item because delete and its
        // divider are hidden.
        if (SessionMgr.getInstance().isFolder(session.f_sessionType)) {
            contentView.findViewById(IdRes4.folderHiddenView).setVisibility(View.GONE);
            contentView.findViewById(IdRes4.deleteDivider).setVisibility(View.GONE);
            contentView.findViewById(IdRes4.deleteItem).setVisibility(View.GONE);
            chatTopTV.setBackgroundResource(ResIds3.popupSingleItemBackground);
        }else {
            TextView chatDeleteTV = (TextView)contentView.findViewById(IdRes4.deleteItem);
            chatDeleteTV.setText(ctx.getString(ResourceIds2.deleteText));
            chatDeleteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(session != null) {
                        //删除聊天记录和会话
                        MsgStorage.getInstance().delMsgBySession(session); //先删除消息
                        // The session row is removed after its messages; callback then receives
                        // the session object that was just deleted.
                        SessionStorage.getInstance().del(session);
                        if(callback != null) {
                            callback.callback(session);
                        }
                        popupWindow.dismiss();
                        context = null;
                    }
                }
            });

            // The remark row and its divider, hidden above for every session, are shown again only
            // for private sessions.
            if (SessionMgr.getInstance().isPrivateSession(session)) {
                remarkPV.setVisibility(View.VISIBLE);
                contentView.findViewById(IdRes4.remarkDivider).setVisibility(View.VISIBLE);
                remarkPV.setText("备注");
                remarkPV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types 0 and 8 remark on a contact using its user id and role id, and
                        // types 1 and 9 open the remark screen with the role id only. Any other
                        // type just closes the menu.
                        switch(session.f_sessionType) {
                            case 0:
                            case 8:{//对某个人备注
                                Contact contact = ContactManager.getInstance()
                                        .getContact(session.f_roleId);
                                // When the contact is not cached, it is fetched first and the
                                // remark screen opens from the network reply; the menu is
                                // dismissed immediately without waiting for it.
                                if (contact == null) {
                                    showProgress(context, "操作中...");
                                    // the context field is cleared when the popup is dismissed below
                                    final Context remarkContext = context;
                                    LegacyNetScene queryContact = ServiceLocator.getDialogFactory().createNetRequest(session.f_roleId);
                                    queryContact.setCallback(new NetEndListener() {
                                        @Override
                                        public void onNetEnd(int errType, int errCode, String errMsg,
                                                             JSONObject responseData, Object extraData) {
                                            // The progress dialog is hidden whatever the outcome
                                            // of the request.
                                            hideProgress();
                                            if (errType == 0 && errCode == 0) {
                                                // Reads the contact from ContactManager again after
                                                // the reply; if it is still missing, nothing opens
                                                // and no message is shown.
                                                Contact contact = ContactManager.getInstance()
                                                        .getContact(session.f_roleId);
                                                if (contact != null) {
                                                    RemarkLauncher.openWithTitle(remarkContext, contact.f_userId, session.f_roleId);
                                                }
                                            } else {
                                                // On failure, the server's errMsg appears as a short
                                                // toast.
                                                TGTToast.showToast(remarkContext, errMsg, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                    SceneCenter.getInstance().sendInBackground(queryContact);
                                } else {
                                    RemarkLauncher.openWithTitle(context, contact.f_userId, session.f_roleId);
                                }
                            }
                                break;
                            case 1:
                            case 9:
                                RemarkLauncher.open(context, session.f_roleId);
                                break;
                            default:
                                break;
                        }
                        // Runs for every session type, including types the switch does not handle.
                        popupWindow.dismiss();
                        context = null;
                    }
                });
            }
        }
    }

    private void hideProgress() {
        // Cancels the dialog on the main thread, and prints rather than throws any exception
        // raised while cancelling.
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showProgress(final Context context, final String name) {
        // Posts to the main handler. Any dialog still showing is cancelled before a new one opens
        // with the given context and text, so this menu shows at most one dialog at a time.
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // Uses the context parameter, not the field, because the field may already be
                    // null by the time this runnable runs.
                    progressDialog = TGTProgressDialog.show(context, name);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示带气泡框的聊天框内容
     */
    public void show(View parent) {
        // 显示窗口
        View contentView = popupWindow.getContentView();
        // Measures with unspecified specs to get the content's natural size before the window has
        // been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset centers the popup over the anchor, and the y offset moves it from below the
        // anchor to just above it. Example: a 200x60 anchor and a 120x80 popup give x =
        // (200-120)/2 = 40 and y = 0-60-80 = -140.
        popupWindow.showAsDropDown(parent, (parent.getWidth() - contentView.getMeasuredWidth()) / 2,
                0 - parent.getHeight() - contentView.getMeasuredHeight());

    }
}
