/*
 * Runs a private chat screen on top of BaseChatFragment, with one ChatPresenter holding four
 * parties: the own app contact (sub), the own role (current role), the friend's app contact (main)
 * and the friend's role contact (current contact). Nearly every send or load call passes all four.
 * onViewCreated creates the presenter, binds the views in setupCustomView and then resolves the
 * parties from the launching intent in initFromIntent. That order matters, because initFromIntent
 * writes into the adapter that setupCustomView creates. Button clicks funnel through one onClick
 * switch. Role matching runs from showRoleSelector through matchRole, MatchCallback,
 * MatchResponseTask and MatchResultTask, and back into bindRole or showRoleListDialog. Red-packet
 * orders arrive both as activity results and as local broadcasts, and both paths end in
 * sendPkgOrder.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import bili.AddFriendScene;
import bili.AppIdProvider;
import bili.GameToolsManager;
import bili.UiThreadExecutor;
import bili.ChatPresenter;
import bili.BaseChatPresenter;
import bili.CollectionUtils;
import bili.ColorIds;
import bili.ConfigHolder;
import bili.MultiRoleInfoScene;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.EmojiLink;
import bili.EmojiLoader;
import bili.EventReporter;
import bili.ImageLoadHelper;
import bili.ImageViewLoader;
import bili.ImageUtils;
import bili.KeyboardUtil;
import bili.LayoutIds;
import bili.MatchChatRolesScene;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.NetEndListener;
import com.tencent.bible.utils.NetworkUtil;
import bili.PendingMessage;
import bili.PictureSelectAdapter;
import bili.ProfileParams;
import bili.ResDrawable;
import bili.RolePopupWindow;
import bili.RoleSelectDialog;
import bili.SceneCenter;
import bili.SendProposeFriendScene;
import bili.ServiceLocator;
import bili.StatusBarUtil;
import bili.TabDimenIds;
import bili.ThemeIds;
import bili.ToastUtil;
import bili.ViewIds;
import bili.ViewTagUtil;

import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.openblack.BattleDialog;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinTextView;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the input bar, the extra panel and the action bar buttons,
 * so onClick dispatches on the view id.
 */
public class PrivateChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Created in setupCustomView. initFromIntent assigns the four chat parties to it, so it must
     * exist before initFromIntent runs.
     */
    private BaseChatFragment.ContactChatAdapter chatAdapter;
    /**
     * Created in onViewCreated before anything else uses it. Methods such as openSettings,
     * sendPkgOrder and refreshChangeRoleView return early when it is null.
     */
    private ChatPresenter chatController;

    /**
     * Read only in initFromIntent. There, true triggers a red-packet info request when no cached
     * entry exists for the current game.
     */
    private boolean showPkgMoneyHint;
    // 每个角色已显示过的提示：[0] 切换角色，[1] 游戏在线，[2] 游戏不在线
    protected Map<Long, int[]> shownHints = new HashMap<>();
    /**
     * Registered in onViewCreated for the red-packet success action and unregistered in onDestroy.
     */
    private PkgSendReceiver pkgSendReceiver;
    /**
     * 160 dp converted to pixels once per fragment. It is used only to shift the change-role hint
     * popup to the left of the anchor in showChangeRoleHint.
     */
    private final int hintPopupWidth = DeviceInfoHelper.dpToPx(GameToolsManager.getInstance().getContext(), 160);
    /**
     * Found in createActionBarView. The delayed check in onActivityCreated shows the first-run
     * hint only while this view is visible.
     */
    private View changeRoleView;
    /**
     * Set by showRoleSelector. openRoleSelectorOrDialog reuses it through onConfirm instead of
     * building a new selector when a current contact already exists.
     */
    private ServiceLocator.RoleActionHandler roleSelector;
    /**
     * Replaced on every showRoleListDialog call. The dialog's confirm click reads the selected
     * role from whichever instance is current.
     */
    private RoleSelectDialog roleListPopup;
    /**
     * Built lazily on the first showChangeRoleHint call and then reused.
     */
    private PopupWindow changeRoleHintPopup;
    /**
     * Set in createActionBarView and written by showRoleInfo and by the gather-game branch of the
     * action bar.
     */
    private SkinTextView roleInfoText;

    /**
     * Keeps only the low 24 bits of the color, dropping alpha, so 0xFF3A7BD5 becomes the hex text
     * "3a7bd5" inside the font tag. The role name is inserted as given.
     */
    public static String buildSyncHintHtml(final String roleName, final int color) {
        return String.format("通过角色<font color=\"#%s\">%s</font>跟对方聊天,<br />消息讲同步到游戏内。",
                Integer.toHexString(color & 0xFFFFFF), roleName);
    }

    /**
     * Sends up to two friend requests. A role-level proposal is sent first when both an own role
     * and a friend role are set. An app-level request for the friend's user id is always sent
     * after it.
     */
    private void addFriend() {
        if (chatController.getCurrentRole() != null && chatController.getCurrentContact() != null) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(chatController.getCurrentRole().f_roleId, chatController.getCurrentContact().f_roleId);
            // The role-level proposal goes out only when no relationship is stored or the stored
            // one has type 4; any other stored type skips it.
            if (ship == null || ship.f_type == 4) {
                SendProposeFriendScene sceneSend = new SendProposeFriendScene(chatController.getGameId(), chatController.getCurrentRole().f_roleId, chatController.getCurrentContact().f_roleId, 2);
                SceneCenter.getInstance().sendInBackground(sceneSend);
            }
        }
        // The app-level request identifies the friend by the main app contact's user id turned
        // into a string. It does not depend on the role-level branch above.
        LegacyNetScene addFriendScene = new AddFriendScene("" + chatController.getMainAppContact().f_userId, -1);
        addFriendScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String errMsg, final JSONObject responseData, final Object userData) {
                // Returns when the fragment has lost its activity or view, because the UI-thread
                // block below dereferences both.
                if (PrivateChatFragment.this.getActivity() == null || PrivateChatFragment.this.getView() == null) {
                    return;
                }
                PrivateChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (code == 0 && subCode == 0) {
                            TGTToast.showToast(PrivateChatFragment.this.getActivity().getApplicationContext(), "添加好友成功", Toast.LENGTH_SHORT);
                            // On success, only the add-friend button is hidden, so the stranger
                            // banner disappears without a full refresh of refreshAddFriendButton.
                            PrivateChatFragment.this.getView().findViewById(ViewIds.addFriendButton).setVisibility(View.GONE);
                        } else {
                            TGTToast.showToast(PrivateChatFragment.this.getActivity().getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(addFriendScene);
    }

    /**
     * Builds the text view and popup for the change-role hint, sized to wrap its content. The
     * popup is returned unshown, and showChangeRoleHint positions it.
     */
    private PopupWindow createHintPopup() {
        final TextView content = new TextView(getContext());
        content.setTextColor(getResources().getColor(ColorIds.hintText));
        content.setText("点击可开启双端聊天,\n同步聊天消息到对方\n游戏内");
        content.setBackgroundResource(DrawableIds.hintPopupBackground);
        content.setLineSpacing(DeviceInfoHelper.dpToPx(GameToolsManager.getInstance().getContext(), 5), 1);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(TabDimenIds.hintTextSize));

        PopupWindow popup = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        return popup;
    }

    /**
     * Joins game, server and role name with "|" separators. replaceName, when non-empty, overrides
     * the role's own name. For example, game "G", an empty area, server "S1" and name "Ann" give
     * "G|S1|Ann". A null role gives an empty string.
     */
    private String buildRoleDesc(Role role, String replaceName) {
        String roleDesc = "";
        if (role != null) {
            String roleName = "";
            if (!TextUtils.isEmpty(replaceName)) {
                roleName = replaceName;
            } else {
                roleName = role.f_roleName;
            }
            // Writes the looked-up game name back into the passed Role. Later calls on the same
            // object therefore skip the lookup, and callers see the changed field.
            if (TextUtils.isEmpty(role.f_gameName) && role.f_gameId != 0) {
                GameItem game = GameManager.getInstance().getGameItemById(role.f_gameId);
                if (game != null) {
                    role.f_gameName = game.f_gameName;
                }
            }

            // Prefers the area name and falls back to the server name only when the area is empty.
            String serverName = role.f_areaName;
            if (TextUtils.isEmpty(serverName)) {
                serverName = role.f_serverName;
            }
            // Each part is appended only when it is non-empty. A missing game name therefore
            // leaves a leading separator, for example "|S1|Ann".
            if (!TextUtils.isEmpty(role.f_gameName)) {
                roleDesc += role.f_gameName;
            }
            if (!TextUtils.isEmpty(serverName)) {
                roleDesc += "|" + serverName;
            }
            if (!TextUtils.isEmpty(roleName)) {
                roleDesc += "|" + roleName;
            }
        }
        return roleDesc;
    }

    /**
     * Shows the change-role container only when there is a friend app contact, more than one
     * contact in the list, current game info, and a changeRole value of 1 in that game's parameter
     * JSON. Clicking it hides the container and opens a RolePopupWindow of the contacts.
     * Dismissing that popup shows the container again.
     */
    private void refreshChangeRoleView() {
        // Because && binds tighter than ||, the last clause is one combined test: a gather game
        // that is not NZIP skips the refresh, just like a missing presenter, activity or view.
        if (this.chatController == null || getActivity() == null || getView() == null
                || !GameManager.isNZIP() && GameManager.getInstance().isGatherGame()) {

            return;
        }

        final View changeRoleContainer = getView().findViewById(ViewIds.changeRoleContainer);
        if (this.chatController.getMainAppContact() != null && this.chatController.getContacts() != null && this.chatController.getContacts().size() > 1) {
            // Without current game info, the container keeps whatever visibility it had before.
            if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
                return;
            }
            changeRoleContainer.setVisibility(View.GONE);
            JSONObject jsonObject = null;
            boolean isShowSwitchCharacter = false;
            try {
                // getInt throws JSONException when changeRole is absent or not a number. The catch
                // leaves isShowSwitchCharacter false, so the container stays hidden.
                jsonObject = new JSONObject(AccountMgr.getInstance().getCurrentGameInfo().f_param);
                if (1 == jsonObject.getInt("changeRole")) {
                    isShowSwitchCharacter = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isShowSwitchCharacter) {
                changeRoleContainer.setVisibility(View.VISIBLE);
                ImageView changeRoleImg = (ImageView) changeRoleContainer.findViewById(ViewIds.changeRoleAvatar);
                ImageViewLoader.loadWithOptions("" + this.chatController.getMainAppContact().f_avatar, changeRoleImg, ConfigHolder.primaryConfig);
                changeRoleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        EventReporter.reportChangeRoleClick();
                        changeRoleContainer.setVisibility(View.GONE);
                        Contact chatContact = chatController.getCurrentContact();
                        // Preselects the current contact's role id in the popup, or 0 when no
                        // contact is set.
                        long selectedValue = 0;
                        if (chatContact != null) {
                            selectedValue = chatContact.f_roleId;
                        }
                        RolePopupWindow rolePopupWindow = new RolePopupWindow(v.getContext(), PrivateChatFragment.this.getView(), selectedValue, chatController.getContacts(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                // Rows without a Contact tag under contactTag are ignored, so
                                // clicks on non-contact rows do nothing.
                                if (view.getTag(ViewIds.contactTag) == null || !(view.getTag(ViewIds.contactTag) instanceof Contact)) {
                                    return;
                                }
                                Contact contact = (Contact) view.getTag(ViewIds.contactTag);
                                if (PrivateChatFragment.this.chatController != null) {
                                    // After switching, up to three one-time system tips can be
                                    // added per contact role id. Each is tracked by one slot of
                                    // the flags array kept in shownHints.
                                    PrivateChatFragment.this.chatController.switchToContact(contact);
                                    // 显示切换角色提示
                                    int[] flags = PrivateChatFragment.this.shownHints.get(contact.f_roleId);
                                    // A fresh array enters the map only when a tip is actually
                                    // shown. A contact for which nothing was shown therefore stays
                                    // absent from shownHints.
                                    if (flags == null) {
                                        flags = new int[3];
                                    }
                                    // 对方切换角色提示
                                    if (flags[0] == 0) {
                                        flags[0] = 1;
                                        PrivateChatFragment.this.shownHints.put(contact.f_roleId, flags);
                                        // The tip is attributed to the own app user id when a sub
                                        // app contact exists, and to the current role id
                                        // otherwise. The two status tips below make the same
                                        // choice.
                                        PrivateChatFragment.this.chatController.addSystemTip("你已切换对方" + contact.f_roleName + "角色聊天", (PrivateChatFragment.this.chatController.getSubAppContact() != null ? PrivateChatFragment.this.chatController.getSubAppContact().f_userId : chatController.getCurrentRole().f_roleId));
                                    }
                                    RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatController.getCurrentRole().f_roleId, contact.f_roleId);
                                    // The online-status tips appear only for a stored role
                                    // relationship of type 0. Statuses 3 and 4 count as online;
                                    // any other status counts as offline.
                                    if (roleFriendShip != null && roleFriendShip.f_type == 0) {
                                        // 对方游戏在线状态提示
                                        if (contact.f_onlineStatus == 3 || contact.f_onlineStatus == 4) { // 游戏在线

                                            if (flags[1] == 0) {
                                                flags[1] = 1;
                                                PrivateChatFragment.this.shownHints.put(contact.f_roleId, flags);
                                                PrivateChatFragment.this.chatController.addSystemTip("对方角色游戏在线，跟游戏内的Ta对话吧", (PrivateChatFragment.this.chatController.getSubAppContact() != null ? PrivateChatFragment.this.chatController.getSubAppContact().f_userId : chatController.getCurrentRole().f_roleId));
                                            }

                                        } else { // 游戏不在线

                                            if (flags[2] == 0) {
                                                flags[2] = 1;
                                                PrivateChatFragment.this.shownHints.put(contact.f_roleId, flags);
                                                PrivateChatFragment.this.chatController.addSystemTip("对方角色游戏不在线，给Ta留个言吧", (PrivateChatFragment.this.chatController.getSubAppContact() != null ? PrivateChatFragment.this.chatController.getSubAppContact().f_userId : chatController.getCurrentRole().f_roleId));
                                            }
                                        }
                                    }
                                }
                            }
                        }, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                changeRoleContainer.setVisibility(View.VISIBLE);
                            }
                        });
                        rolePopupWindow.show();
                    }
                });
            }

        } else {
            changeRoleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the four chat parties from intent extras. Missing ids default to -1 and a missing
     * gameId to 0. Returns false, which makes onViewCreated finish the activity, when the own side
     * or the friend side has no usable id, when the own contact cannot be loaded, or when the
     * friend is blacklisted. On success it also configures the adapter, starts loading messages
     * and sets up the emoji pager.
     */
    private boolean initFromIntent(Intent intent) {
        long receiverId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", -1);
        long selfRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        long contactUserId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", -1);
        long contactRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        int gameId = intent.getIntExtra("gameId", 0);
        List<Contact> contactList = null;
        try {
            // A missing list, or any exception from reading or casting the extra, leaves
            // contactList null, and null is what replaceContacts then receives.
            contactList = (ArrayList<Contact>) intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
        } catch (Exception e) {}
        // Contacts are replaced before the id check, so even a rejected intent has already set the
        // presenter's list.
        chatController.replaceContacts(contactList);
        // At least one own id and one friend id must be positive. For example, receiverId 0,
        // selfRoleId 5, contactUserId -1 and contactRoleId 9 pass as a role-to-role chat.
        // receiverId 0 together with selfRoleId -1 fails.
        if (receiverId <= 0 && selfRoleId <= 0 || contactUserId <= 0 && contactRoleId <= 0) {
            TGTToast.showToast("聊天参数错误！");
            return false;
        }
        AppContact mySelfContact = null;
        try {
            mySelfContact = AppContactManager.getInstance().getMySelfContact();
        } catch (Exception e) {}
        if (mySelfContact == null) {
            return false;
        }
        // A positive receiver id means the own app account takes part, so the own contact becomes
        // the sub app contact.
        if (receiverId > 0) {
            chatController.setSubAppContact(mySelfContact);
        }
        if (selfRoleId > 0) {
            // An unknown role id still yields a placeholder Role carrying only the id and the
            // intent's gameId.
            Role role = RoleManager.getInstance().getRoleByRoleId(selfRoleId);
            if (role == null) {
                role = new Role();
                role.f_roleId = selfRoleId;
                role.f_gameId = gameId;
            }
            chatController.setCurrentRole(role);
            // switchCurrentRole runs only when no receiver id was given and the role's f_vest
            // equals 1.
            if (receiverId <= 0) {
                if (role.f_vest == 1) {
                    switchCurrentRole(role);
                }
            }
        }
        if (contactUserId > 0) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(contactUserId, mySelfContact.f_userId);
            // A stored app relationship of type 2 stops the chat with a blacklist toast.
            if (ship != null && ship.f_type == 2) {
                TGTToast.showToast("该联系人已被拉入黑名单");
                return false;
            }
            AppContact contact = AppContactManager.getInstance().getAppContact(contactUserId);
            if (contact == null) {
                contact = new AppContact();
                contact.f_userId = contactUserId;
            }
            chatController.setMainAppContact(contact);
            refreshChangeRoleView();
            // The friend's profile is requested when no app relationship is stored or its type is
            // neither 0 nor 1. On success, the cached AppContact replaces the placeholder and the
            // action bar and change-role view are rebuilt.
            if (ship == null || (ship.f_type != 0 && ship.f_type != 1)) {
                final long friendUserId = contactUserId;
                ServiceLocator.NetSceneFactory factory = ServiceLocator.getNetSceneFactory();
                // Without a registered factory, no request is made and the placeholder contact
                // stays in place.
                if (factory != null) {
                    LegacyNetScene stranScene = factory.createRequest(contactUserId, null);
                    stranScene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
                            if (i == 0 && i1 == 0 && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
                                        if (appContact != null) {
                                            chatController.setMainAppContact(appContact);
                                            setupActionBar();
                                            refreshChangeRoleView();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(stranScene);
                }
            }
        }
        if (contactRoleId > 0) {
            // The friend's role is looked up in this order: the stored contact, then a stored role
            // converted to a Contact, then a match in the presenter's contact list, and finally a
            // placeholder. A non-empty list without a match leaves contact null.
            Contact contact = ContactManager.getInstance().getContact(contactRoleId);
            if (contact == null) {
                Role role = RoleManager.getInstance().getRoleByRoleId(contactRoleId);
                if (role != null) {
                    contact = Contact.convertFrom(role);
                } else if (!CollectionUtils.isEmpty(chatController.getContacts())) {
                    for (Contact aContact : chatController.getContacts()) {
                        if (aContact.f_roleId == contactRoleId) {
                            contact = aContact;
                            break;
                        }
                    }
                } else {
                    contact = new Contact();
                    contact.f_roleId = contactRoleId;
                    contact.f_gameId = gameId;
                }
            }
            chatController.setCurrentContact(contact);
            // In a chat without a friend app user id, role info is fetched unless some stored
            // relationship with this role has type 0.
            if (contactUserId <= 0) {
                List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(contactRoleId);
                boolean isRoleFriend = false;
                for (RoleFriendShip roleFriendShip : ships) {
                    if (roleFriendShip.f_type == 0) {
                        isRoleFriend = true;
                    }
                }
                if (!isRoleFriend) {
                    final long finalContactRoleId = contactRoleId;
                    LegacyNetScene roleInfoScene = new MultiRoleInfoScene(contactRoleId, null);
                    roleInfoScene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
                            if (i == 0 && i1 == 0 && getActivity() != null) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Contact localContact = ContactManager.getInstance().getContact(finalContactRoleId);
                                        // The refreshed contact is applied only while the current
                                        // contact still has the same role id, so a switch made
                                        // while the request was pending is kept.
                                        if (localContact != null && chatController != null
                                                && chatController.getCurrentContact() != null
                                                && chatController.getCurrentContact().f_roleId == localContact.f_roleId
                                                ) {
                                            chatController.setCurrentContact(localContact);
                                            setupActionBar();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(roleInfoScene);
                }
            }
        }
        // The adapter receives the four parties only after every lookup above has settled them.
        chatAdapter.setAppContact(chatController.getSubAppContact());
        chatAdapter.setRole(chatController.getCurrentRole());
        chatAdapter.setFriendAppContact(chatController.getMainAppContact());
        chatAdapter.setContact(chatController.getCurrentContact());

        refreshAddFriendButton();

        // When the presenter reports that everything is loaded, top loading is turned off and the
        // header's loading and hint views are hidden, so scrolling to the top stops requesting
        // history.
        chatController.loadMessages(new BaseChatPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean allLoaded) {
                if (allLoaded) {
                    topLoadEnabled = false;
                    primaryListView.findViewById(ViewIds.listHeaderLoading).setVisibility(View.GONE);
                    primaryListView.findViewById(ViewIds.listHeaderHint).setVisibility(View.GONE);
                }
            }
        }, chatController.getSubAppContact(), chatController.getCurrentRole(), chatController.getMainAppContact(), chatController.getCurrentContact());
        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();

        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, GameToolsManager.getInstance().getContext()));
        pageIndicator.setViewPager(imagePager);

        // The cache key is the current game id followed by "PKG_MONEY_JSON", so game 1001 checks
        // "1001PKG_MONEY_JSON". Info is requested only when that key is missing and an account
        // role exists.
        if (showPkgMoneyHint && !MmkvPrefs.getDefault().contains(AccountMgr.getInstance().getCurrentGameInfo().f_gameId + "PKG_MONEY_JSON")) {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            if (currentRole != null) {
                requestRedPacketInfo(AccountMgr.getInstance().getCurrentGameInfo(), false, -1, currentRole, -1, null, null);
            }
        }
        return true;
    }

    /**
     * Chooses the friend-side contact for the battle dialog and returns what showBattleDialog
     * returns. It returns null when there is no account role, no usable party, or, in a role-only
     * chat, when the game does not match.
     */
    private BattleDialog buildBattleDialog() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        if (currentRole != null) {
            if (this.chatController != null && this.chatController.getMainAppContact() != null) { //双端
                // In a chat with a friend app contact, a presenter game different from the current
                // game uses the first contact of the list, or null when the list is empty.
                if (this.chatController.getGameId() != gameItem.f_gameId) {
                    List<Contact> contactList = this.chatController.getContacts();
                    Contact contact = null;
                    if (contactList != null && contactList.size() > 0) {
                        contact = contactList.get(0);
                    }
                    return showBattleDialog(this.chatController.getSubAppContact(), currentRole, this.chatController.getMainAppContact(), contact);
                } else {
                    return showBattleDialog(this.chatController.getSubAppContact(), currentRole, this.chatController.getMainAppContact(), this.chatController.getCurrentContact());
                }
            } else if (this.chatController != null && this.chatController.getCurrentContact() != null) { //单端
                // In a role-only chat, the contact must belong to the current game; otherwise a
                // toast is shown and null is returned.
                if (this.chatController.getCurrentContact().f_gameId == gameItem.f_gameId) {
                    return showBattleDialog(this.chatController.getSubAppContact(), currentRole, null, this.chatController.getCurrentContact());
                } else {
                    TGTToast.showToast("对方为非当前游戏角色，发送失败");
                }
            }
        }
        return null;
    }

    /**
     * Passes the same extras that initFromIntent reads, writing 0 for absent parties, which
     * initFromIntent also treats as absent. The request code is 1, and onActivityResult maps
     * RESULT_OK to a blacklist and result 2 to a deleted friend.
     */
    private void openSettings() {
        if (chatController == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PrivateChatSettingActivity.class);
        intent.putExtra("KEY_CHAT_RECEIVED_USER_ID", chatController.getSubAppContact() != null ? chatController.getSubAppContact().f_userId : 0);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", chatController.getCurrentRole() != null ? chatController.getCurrentRole().f_roleId : 0);
        intent.putExtra("KEY_CHAT_FRIEND_USER_ID", chatController.getMainAppContact() != null ? chatController.getMainAppContact().f_userId : 0);
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", chatController.getCurrentContact() != null ? chatController.getCurrentContact().f_roleId : 0);
        intent.putExtra("gameId", chatController.getGameId());
        List<Contact> contacts = chatController.getContacts();
        if (contacts != null) {
            intent.putExtra("KEY_CHAT_CONTACT_LIST", (ArrayList<Contact>) contacts);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Uses game id 0 unless the new-common mode is active and an own role is set, in which case
     * that role's game id is used. It then builds the selector through the dialog factory for the
     * friend's user id and configures its texts and tracking.
     */
    private void showRoleSelector(final long friendUserId) {
        int gameId = 0;
        if (!GameManager.isNewCommon()) {
            gameId = 0;
        } else {
            if (chatController.getCurrentRole() == null) {
                gameId = 0;
            } else {
                gameId = chatController.getCurrentRole().f_gameId;
            }
        }
        roleSelector = ServiceLocator.getDialogFactory().createLoadingDialog(getContext(), friendUserId, gameId);
        roleSelector.onError("选择对方接收双端信息的游戏角色");
        roleSelector.onAction(new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                if (role != null) {
                    // The chosen role travels through MatchCallback and later becomes the chat
                    // contact in bindRole. The server's matched roles are candidates for the own
                    // current role.
                    matchRole(role, friendUserId, role.f_roleId);
                }
                roleSelector.onTrack("friend_chat", null);
            }
        });
        roleSelector.onResult(true, "对方没有支持双端聊天的角色呢~", false, true);
    }

    /**
     * The progress dialog is cancelled by MatchResponseTask once the response is handled on the
     * posted task. If the fragment is detached or its activity is gone when the response arrives,
     * MatchCallback posts nothing.
     */
    private void matchRole(Role role, long userId, long roleId) {
        TGTProgressDialog dialog = TGTProgressDialog.show(getContext(), "正在匹配角色...");
        LegacyNetScene scene = new MatchChatRolesScene(userId, roleId);
        scene.setCallback(new MatchCallback(this, dialog, role));
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Called both from onActivityResult and from PkgSendReceiver. It sends the order with the four
     * parties and the presenter's game id.
     */
    private void sendPkgOrder(final String mchOrderId, final String message) {
        if (chatController == null) {
            return;
        }

        MsgParser.sendMoneyOrder(chatController.getSubAppContact(), this.chatController.getCurrentRole(), this.chatController.getMainAppContact(), this.chatController.getCurrentContact(), this.chatController.getGameId(), mchOrderId, message, false, "", null);
    }

    /**
     * Makes the given role the current contact and writes "game|area|role" into roleInfoText. The
     * game name falls back to a GameManager lookup. String.format prints a null part as "null", so
     * a missing area gives "G|null|Ann".
     */
    private void showRoleInfo(final Role contactRole) {
        chatController.setCurrentContact(Contact.convertFrom(contactRole));
        Contact contact = chatController.getCurrentContact();
        if (contact != null) {
            String gameName = contactRole.f_gameName;
            if (TextUtils.isEmpty(gameName)) {
                GameItem gameItem = GameManager.getInstance().getGameItemById(contactRole.f_gameId);
                if (gameItem != null) {
                    gameName = gameItem.f_gameName;
                }
            }
            String areaName = contactRole.f_areaName;
            String roleName = contactRole.f_roleName;
            String roleInfo = String.format("%s|%s|%s", gameName, areaName, roleName);
            roleInfoText.setText(roleInfo);
        }
        // The text is hidden whenever no current contact results from the conversion.
        roleInfoText.setVisibility(chatController.getCurrentContact() == null ? roleInfoText.GONE : roleInfoText.VISIBLE);
    }

    /**
     * Completes a role match. toRole is replaced by the stored Role with the same id when one
     * exists, and it becomes the current role. fromRole becomes the contact through showRoleInfo.
     * A local HTML hint naming toRole in the theme highlight color is then added as a message from
     * the current role, unless the description is empty.
     */
    final void bindRole(Role fromRole, Role toRole) {
        Role matchedRole = RoleManager.getInstance().getRoleByRoleId(toRole.f_roleId);
        if (matchedRole != null) {
            toRole = matchedRole;
        }
        this.chatController.setCurrentRole(toRole);

        showRoleInfo(fromRole);
        String roleDesc = buildRoleDesc(toRole, "");
        if (!TextUtils.isEmpty(roleDesc)) {
            int color = SkinThemeManager.getInstance().getColor(getContext(), ResDrawable.highlightColor);
            this.chatController.addLocalTextMessage(buildSyncHintHtml(roleDesc, color), this.chatController.getCurrentRole().f_roleId);
        }
    }

    /**
     * The button starts hidden and stays hidden when there is no friend app contact, when the
     * friend relationship has type 0, when the own friend count has reached its limit, or when the
     * function-limit check fails outside NZIP. Otherwise it shows a prompt ending in a clickable
     * add-friend link.
     */
    private void refreshAddFriendButton() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        Button addfriendButton = (Button) getView().findViewById(ViewIds.addFriendButton);
        addfriendButton.setVisibility(View.GONE);
        if (chatController == null || chatController.getMainAppContact() == null) {
            return;
        }
        // The app id is parsed as a long, with 0 on failure, and serves as the own user id for
        // relationship lookups.
        long appId = MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
        AppFriendShip friendShip = AppFriendShipManager.getInstance().getShip(chatController.getMainAppContact().f_userId, appId);
        if (friendShip != null && friendShip.f_type == 0) { //好友关系不显示
            return;
        }

        List<AppFriendShip> appFriendShips = AppFriendShipManager.getInstance().getAppFriendShipByUserId(appId);
        int maxAppFriendNum = MmkvPrefs.getDefault().getInt("MAX_APPFRIEND_NUM");
        // When the own friend count reaches MAX_APPFRIEND_NUM, the stranger-limit hint shows for
        // 3000 ms instead of the button. For example, a limit of 300 with 300 stored friends keeps
        // the button hidden.
        if (appFriendShips != null && appFriendShips.size() >= maxAppFriendNum) {
            View strangerLimiHit = getView().findViewById(ViewIds.strangerLimitHint);
            strangerLimiHit.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again because the fragment may have lost it during the 3
                    // s delay.
                    if (getView() != null && getView().findViewById(ViewIds.strangerLimitHint) != null) {
                        getView().findViewById(ViewIds.strangerLimitHint).setVisibility(View.GONE);
                    }
                }
            }, 3000);
            return;
        }

        if (!GameManager.isNZIP() && !RoleManager.getInstance().checkFunctionLimit(6)) {
            return;
        }

        addfriendButton.setVisibility(View.VISIBLE);

        // MAX_STRANGER_CHAT_NUM defaults to 0. A positive value puts the message allowance into
        // the prompt, so 5 yields a text saying only 5 messages can be sent.
        int maxNum = MmkvPrefs.getDefault().getIntOr("MAX_STRANGER_CHAT_NUM", 0);
        String text;
        if (maxNum > 0) {
            text = String.format(Locale.CHINA, "对方还不是好友，只能发送%d条消息，是否 ", maxNum);
        } else {
            text = "对方还不是好友，是否 ";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spanStr = new SpannableString("加好友");
        // The span range 0 to 3 covers the whole three-character link text. A click runs
        // addFriend, and updateDrawState removes the default underline.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                addFriend();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With dip set to true, 15 is read as density-independent pixels rather than raw pixels.
        spanStr.setSpan(new AbsoluteSizeSpan(15, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //把字体设大
        TypedValue value = new TypedValue();
        // resolveRefs set to true makes value.resourceId point at the color resource behind the
        // theme attribute, which is then loaded for the link color.
        getContext().getTheme().resolveAttribute(ThemeIds.linkColor, value, true); //获取主题颜色
        spanStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(value.resourceId)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //把字体设色

        builder.append(text).append(spanStr);
        // ClickableSpan only receives taps when the text view uses LinkMovementMethod.
        addfriendButton.setMovementMethod(LinkMovementMethod.getInstance());
        addfriendButton.setText(builder);
    }

    /**
     * Shows a 260 by 290 dp dialog listing targetRoles. The confirm click dismisses the dialog
     * first and binds a role only when one is selected, so confirming without a selection simply
     * closes it.
     */
    final void showRoleListDialog(final Role fromRole, List<Role> targetRoles) {
        final CommonDialog d = new CommonDialog(getContext());
        this.roleListPopup = new RoleSelectDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (PrivateChatFragment.this.roleListPopup != null && PrivateChatFragment.this.roleListPopup.getSelectedRole() != null) {
                    bindRole(fromRole, PrivateChatFragment.this.roleListPopup.getSelectedRole());
                }
            }
        });
        d.setWidth(DeviceInfoHelper.dpToPx(getContext(), 260));
        d.setHeight(DeviceInfoHelper.dpToPx(getContext(), 290));
        roleListPopup.setRoles(targetRoles);
        d.setContentView(roleListPopup.inflate(null, true));
        d.show();
    }

    /**
     * Reuses the existing selector when a contact is already set. Otherwise it builds a new one
     * for the friend's user id. It does nothing when neither a selector with a contact nor a
     * friend app contact exists.
     */
    private void openRoleSelectorOrDialog() {
        if (this.roleSelector != null && chatController.getCurrentContact() != null) {
            this.roleSelector.onConfirm();
        } else if (chatController.getMainAppContact() != null) {
            showRoleSelector(chatController.getMainAppContact().f_userId);
        }
    }

    /**
     * Returns the shared flag regardless of msgType.
     */
    @Override
    public boolean isTopLoading(int msgType) {
        return isTopLoading;
    }

    /**
     * Rebuilds the action bar once the presenter reports the chat as ready, so the title and role
     * info reflect the resolved parties.
     */
    @Override
    public void onChatReady() {
        setupActionBar();
    }

    /**
     * Binds every input and panel control to this fragment as click listener and creates the list
     * adapter. Nothing here reads the presenter's parties, which are set later by initFromIntent.
     */
    @Override
    protected void setupCustomView(View view) {
        bindGameFunctionButtons(view, AccountMgr.getInstance().getCurrentGameInfo(), this);
        primaryUnreadBadge = (TextView) view.findViewById(ViewIds.unreadBadge);
        primaryUnreadBadge.setOnClickListener(this);

        // build list
        primaryListView = (ListView) view.findViewById(ViewIds.chatList);
        topLoadEnabled = true;
        View headerView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds.chatListHeader, null);
        // The header is added before setAdapter, which older Android list views require. This
        // header is also why message index i sits at list position i + 1.
        primaryListView.addHeaderView(headerView);
        chatAdapter = new BaseChatFragment.ContactChatAdapter();
        primaryListView.setAdapter(chatAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        // Touching the list closes the emoji panel and the keyboard. Returning false lets the list
        // still scroll and handle the touch.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText) view.findViewById(ViewIds.inputEdit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);

        sendButton = (TextView) view.findViewById(ViewIds.sendButton);
        sendButton.setOnClickListener(this);
        // Both send buttons start disabled.
        sendButton.setEnabled(false);
        imagePager = (ViewPager) view.findViewById(ViewIds.emojiPager);
        pageIndicator = (CirclePageIndicator) view.findViewById(ViewIds.pageIndicator);
        emojiToggle = (CheckBox) view.findViewById(ViewIds.emojiToggle);
        emojiToggle.setOnClickListener(this);
        moreToggle = (CheckBox) findViewOrNull(ViewIds.moreToggle);
        moreToggle.setOnClickListener(this);
        extraPanel = view.findViewById(ViewIds.extraPanel);
        sendImageButton = (ImageView) view.findViewById(ViewIds.redPacketButton);
        sendImageButton.setOnClickListener(this);
        sendVoiceButton = (ImageView) view.findViewById(ViewIds.battleButton);
        sendVoiceButton.setOnClickListener(this);
        view.findViewById(ViewIds.cameraButton).setOnClickListener(this);
        view.findViewById(ViewIds.locationPermissionButton).setOnClickListener(this);
        view.findViewById(ViewIds.shareLocationButton).setOnClickListener(this);
        view.findViewById(ViewIds.diceButton).setOnClickListener(this);
        photoSendButton = (TextView) view.findViewById(ViewIds.photoSendButton);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = (CheckBox) view.findViewById(ViewIds.moreToggle);
        moreToggle.setOnClickListener(this);
        emojiPanel = view.findViewById(ViewIds.emojiPanel);
        horizontalScrollView = (HorzScrollView) view.findViewById(ViewIds.imageScrollView);
        emptyView = view.findViewById(ViewIds.imageEmptyView);
        // Sets 3 dp spacing between the picked-image thumbnails.
        horizontalScrollView.setSpacing(DensityUtil.dpToPx(getActivity().getApplicationContext(), 3));
        imagePaths = new ArrayList<>();
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);

        horizontalScrollView.setOnItemClickListener(imageClickListener);

        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
        inputEditText.setOnTouchListener(touchListener);

        // Gather games hide the view under gatherHiddenView.
        if (GameManager.getInstance().isGatherGame()) {
            view.findViewById(ViewIds.gatherHiddenView).setVisibility(View.GONE);
        }
    }

    /**
     * pageSize is not used. Paging relies on maxLoadedPage and the four chat parties.
     */
    @Override
    protected void loadHistory(int pageSize, BaseChatPresenter.LoadCallback callback, int maxLoadedPage) {
        chatController.loadMoreMessages(callback, maxLoadedPage, chatController.getSubAppContact(), chatController.getCurrentRole(), chatController.getMainAppContact(), chatController.getCurrentContact());
    }

    /**
     * Stores the value returned by takePhoto in pendingText. onActivityResult sends it as an image
     * when request 10000 or 10001 returns OK.
     */
    public void openAlbum() {
        pendingText = chatController.takePhoto(getActivity(), this, true);
    }

    /**
     * Shares distance with the four parties and the presenter's game id, with the last flag false.
     */
    @Override
    public void onPermissionGranted() {
        chatController.shareDistance((BaseActivity)getActivity(),chatController.getSubAppContact(),chatController.getCurrentRole(),chatController.getMainAppContact(),chatController.getCurrentContact(),this.chatController.getGameId(),false);
    }

    /**
     * Places the hint below the anchor, shifted left by the popup width. With density 2, the width
     * is 320 px. For an anchor at left 900 and width 80, x = 940 - 320 + 64 = 684, and for a
     * bottom of 150, y = 150 - 20 = 130.
     */
    public void showChangeRoleHint(View anchor) {
        if (isActivityGone()) {
            return;
        }
        if (changeRoleHintPopup == null) {
            changeRoleHintPopup = createHintPopup();
        }
        Rect screenBounds = ViewTagUtil.getScreenBounds(anchor);
        if (screenBounds == null) {
            return;
        }
        changeRoleHintPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                (screenBounds.left + anchor.getWidth() / 2) - hintPopupWidth + DeviceInfoHelper.dpToPx(GameToolsManager.getInstance().getContext(), 32),
                screenBounds.bottom - DeviceInfoHelper.dpToPx(GameToolsManager.getInstance().getContext(), 10)
        );
    }

    /**
     * Adds 1 for the list header, so message index 4 selects list position 5. When the selected
     * index is the last message, the unread badge is hidden and the count reset. With no messages,
     * the method returns right after selecting.
     */
    @Override
    public void refreshList(int position, int index, int top) {
        chatAdapter.notifyDataSetChanged();
        if (index >= 0) {
            primaryListView.setSelectionFromTop(index + 1, top);
            int pos = chatController.getMainMessages().size();
            if (pos == 0) {
                return;
            }
            pos = pos - 1;
            if (pos == index) {
                primaryUnreadBadge.setVisibility(View.GONE);
                chatController.setUnreadMainCount(0);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs 500 ms later and shows the hint only while the change-role button is visible. The
        // committed preference flag means the hint appears at most once per stored preferences.
        UiThreadExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    return;
                }
                if (isActivityGone() || changeRoleView == null || changeRoleView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!MmkvPrefs.getDefault().getBoolean("isShowChangeRoleHintWindow")) {
                    showChangeRoleHint(changeRoleView);
                    MmkvPrefs.getDefault().putBooleanCommit("isShowChangeRoleHintWindow", true);
                }
            }
        }, 500);
    }

    /**
     * Dispatches on the request code. Code 1 is the settings result. Code 10000 is a picked image.
     * Code 10001 sends pendingText. Code 6 picks an entry from imagePaths by returned index. Codes
     * 1000, 2000 and 3000 carry a red-packet order to send.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // 添加到黑名单
                Intent intent = new Intent();
                // Announces the blacklisting through a local broadcast before the activity
                // finishes.
                intent.setAction("set_to_blacklist_selection");
                LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
                ToastUtil.makeText(GameToolsManager.getInstance().getContext(), "黑名单添加成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (resultCode == 2) {
                // 删除好友
                ToastUtil.makeText(GameToolsManager.getInstance().getContext(), "好友删除成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            String uri = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(uri)) {
                sendImageUrl(uri);
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            sendImageUrl(pendingText);
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            int index1 = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            // The returned index must lie inside imagePaths. The default of -1 or an out-of-range
            // value sends nothing.
            if (index1 >= 0 && index1 < imagePaths.size()) {
                sendImageUrl(imagePaths.get(index1));
            }
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 1000
                || requestCode == 2000
                || requestCode == 3000)) {
            String mchOrderId = data.getStringExtra("PKG_ORDER_ID");
            String message = data.getStringExtra("PKG_MSG");
            sendPkgOrder(mchOrderId, message);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // When clearCheckedToggle returns true, the click goes no further.
        if (clearCheckedToggle(id)) {
            return;
        }
        if (id == ViewIds.sendButton) {
            if (inputEditText == null || inputEditText.getEditableText() == null) {
                return;
            }
            String text = inputEditText.getEditableText().toString();
            // The input and collected links are cleared only when sendMessage accepts the text, so
            // a failed send keeps the draft.
            if (sendMessage(text, links, 1)) {
                inputEditText.setText("");
                links.clear();
            }
        } else if (id == ViewIds.backButton) {
            getActivity().finish();
        } else if (id == ViewIds.settingButton) {
            openSettings();
        } else if (id == ViewIds.unreadBadge) {
            // Because of the header at position 0, the position equal to the message count is the
            // last message row. For example, 10 messages select position 10.
            int index = chatController.getMainMessages().size();
            index = index - 1 + 1;
            primaryListView.setSelectionFromTop(index, 0);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatController.setUnreadMainCount(0);
        } else if (id == ViewIds.emojiToggle) {
            // With the extra panel visible, the keyboard is reopened. Otherwise the keyboard and
            // emoji panel close and the extra panel opens.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            onToggleChecked(emojiToggle);
        } else if (id == ViewIds.cameraButton) {
            hideEmojiPanel();
            // The camera opens through openAlbum only when permission is granted. The toggles are
            // reset either way.
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {

                @Override
                public void onGranted() {
                    openAlbum();
                }

                @Override
                public void onResult(boolean result) {

                }

            });
            resetInputToggles();
        } else if (id == ViewIds.shareLocationButton) {
            chatController.pickImage(getActivity(), this, true);
            hideEmojiPanel();
        } else if (id == ViewIds.moreToggle) {
            // refreshMoreToggle runs on every permission result, and the emoji panel toggles only
            // on a grant.
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean result) {
                    refreshMoreToggle();
                }

                @Override
                public void onGranted() {
                    toggleEmojiPanel();
                }
            });
            onToggleChecked(moreToggle);
        } else if (id == ViewIds.locationPermissionButton) {
            hideEmojiPanel();
            requestLocationPermission();
        } else if (id == ViewIds.redPacketButton) {
            hideEmojiPanel();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

            GameItem subGame = gameItem;
            // In NZIP mode, the current sub game replaces the account game for every game-id
            // comparison below.
            if (GameManager.isNZIP()) {
                // NZIP子游戏参数
                subGame = AccountMgr.getInstance().getCurrentSubGame();
            }
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            if (currentRole == null) {
                showToast("使用该功能请先绑定游戏角色");
                return;
            }
            if (this.chatController != null && this.chatController.getMainAppContact() != null) { //双端聊天
                // When the presenter's game differs from the sub game, the chat is retargeted. The
                // scene type becomes that game, the current role becomes the account role, and the
                // contact becomes the first list entry. An empty list aborts with a toast.
                if (this.chatController.getGameId() != subGame.f_gameId) {
                    List<Contact> contactList = this.chatController.getContacts();
                    if (contactList == null || contactList.size() <= 0) {
                        TGTToast.showToast("对方在当前业务没有角色，或者游戏账号信息仅自己可间，发送失败");
                        return;
                    }
                    Contact contact = contactList.get(0);
                    chatController.setSceneType(subGame.f_gameId);
                    chatController.setCurrentRole(currentRole);
                    chatController.setCurrentContact(contact);
                }
                if (this.chatController.getCurrentRole() == null || this.chatController.getCurrentContact() == null) {
                    TGTToast.showToast("对方在当前业务没有角色，或者游戏账号信息仅自己可间，发送失败");
                    return;
                }
                RoleFriendShip shipByRole = RoleFriendShipManager.getInstance().getShipByRoleContact(this.chatController.getCurrentRole().f_roleId, this.chatController.getCurrentContact().f_roleId);
                // Without a stored relationship, a placeholder of type 4 between the two roles is
                // built, so the request always carries one.
                if (shipByRole == null) {
                    shipByRole = new RoleFriendShip();
                    shipByRole.f_belongToRoleId = this.chatController.getCurrentRole().f_roleId;
                    shipByRole.f_roleId = this.chatController.getCurrentContact().f_roleId;
                    shipByRole.f_type = 4;
                }
                requestRedPacketInfo(subGame, true, 0, this.chatController.getCurrentRole(), this.chatController.getCurrentContact().f_roleId, shipByRole, this.chatController.getCurrentContact());
            } else {
                // A role-only chat needs both roles, and the contact's game must match the sub
                // game.
                if (this.chatController == null || this.chatController.getCurrentRole() == null || this.chatController.getCurrentContact() == null) {
                    return;
                }
                if (this.chatController.getCurrentContact().f_gameId == subGame.f_gameId) {
                    RoleFriendShip shipByRole = RoleFriendShipManager.getInstance().getShipByRoleContact(this.chatController.getCurrentRole().f_roleId, this.chatController.getCurrentContact().f_roleId);
                    if (shipByRole == null) {
                        shipByRole = new RoleFriendShip();
                        shipByRole.f_belongToRoleId = this.chatController.getCurrentRole().f_roleId;
                        shipByRole.f_roleId = this.chatController.getCurrentContact().f_roleId;
                        shipByRole.f_type = 4;
                    }
                    requestRedPacketInfo(subGame, true, 0, this.chatController.getCurrentRole(), this.chatController.getCurrentContact().f_roleId, shipByRole, this.chatController.getCurrentContact());
                } else {
                    TGTToast.showToast("对方为非当前游戏角色，发送失败");
                }

            }
        } else if (id == ViewIds.photoSendButton) {
            // Sends the selected thumbnail's path and clears the selection. With nothing selected,
            // a toast asks for an image.
            String imagePath = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(imagePath)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(imagePath);
            inputHelper.clearSelection();
        } else if (id == ViewIds.battleButton) {
            buildBattleDialog();
        } else if (id == ViewIds.diceButton) {
            if(chatController != null) {
                // Closes the keyboard after the dice message is sent.
                chatController.sendDice();
                if (inputEditText != null) {
                    KeyboardUtil.hideKeyboard(inputEditText);
                }
            }
        } else if (id == ViewIds.changeRoleButton) {
            openRoleSelectorOrDialog();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not resolved
        // against the container.
        return inflater.inflate(LayoutIds.privateChatFragment, null);
    }

    @Override
    public void onDestroy() {
        // Shuts down the presenter's executor, then clears unread state for the first matching
        // pair of parties.
        super.onDestroy();
        if (chatController != null) {
            chatController.shutdownExecutor();
        }

        // Branches are checked in order and at most one runs. Own app plus friend app uses type 1,
        // own app plus friend role uses 8, own role plus friend app uses 9, and role plus role
        // uses 0. Each passes the friend id first and the own id second.
        if (this.chatController != null && this.chatController.getSubAppContact() != null && this.chatController.getMainAppContact() != null) {
            clearSessionNewMsg(1, this.chatController.getMainAppContact().f_userId, this.chatController.getSubAppContact().f_userId);
        } else if (this.chatController != null && this.chatController.getSubAppContact() != null && this.chatController.getCurrentContact() != null) {
            clearSessionNewMsg(8, this.chatController.getCurrentContact().f_roleId, this.chatController.getSubAppContact().f_userId);
        } else if (this.chatController != null && this.chatController.getCurrentRole() != null && this.chatController.getMainAppContact() != null) {
            clearSessionNewMsg(9, this.chatController.getMainAppContact().f_userId, this.chatController.getCurrentRole().f_roleId);
        } else if (this.chatController != null && this.chatController.getCurrentRole() != null && this.chatController.getCurrentContact() != null) {
            clearSessionNewMsg(0, this.chatController.getCurrentContact().f_roleId, this.chatController.getCurrentRole().f_roleId);
        }

        try {
            // This also runs when onViewCreated returned before registering. Any exception from
            // unregistering is swallowed.
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the chatting flag and the friend's ids in preferences while this screen is
        // resumed. onStop resets the flag.
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING", true);
        if (this.chatController != null && this.chatController.getMainAppContact() != null) {
            MmkvPrefs.getDefault().putLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", this.chatController.getMainAppContact().f_userId);
            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) this.chatController.getMainAppContact().f_userId);
        }

        if (this.chatController != null && this.chatController.getCurrentContact() != null) {
            MmkvPrefs.getDefault().putLong("KEY_CHATTING_FRINED_ROLE_ID", this.chatController.getCurrentContact().f_roleId);
            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) this.chatController.getCurrentContact().f_roleId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING", false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        chatController = new ChatPresenter(this);
        mentionMode = false;
        setupCustomView(v);
        // initFromIntent needs the adapter built by setupCustomView. On failure, the activity
        // finishes before the receiver is registered.
        if (!initFromIntent(getActivity().getIntent())) {
            getActivity().finish();
            return;
        }
        setupActionBar();
        handleShareIntent(getActivity().getIntent());
        // When the intent asks for it, the battle dialog is built and its open-black button is
        // clicked. A null dialog or any exception skips this silently.
        boolean showOpenBlack = getActivity().getIntent().getBooleanExtra("KEY_PRIVATE_CHAT_OPENBLACK", false);
        if (showOpenBlack) {
            try {
                Dialog dialog = buildBattleDialog();
                if (dialog != null) {
                    dialog.findViewById(ViewIds.openBlackButton).performClick();
                }
            } catch (Exception e) {
            }
        }

        final IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgSendReceiver = new PkgSendReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(pkgSendReceiver, intentFilter);
        registerCloseScene();
    }

    @Override
    public void updateUnreadBadge(int newUnreadCount) {
        // Reads the presenter's count and ignores the argument. Counts above 99 show "99+": 150
        // shows "99+", while 42 shows "42".
        if (chatController != null && chatController.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatController.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText(chatController.getUnreadMainCount() + "");
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean sendImage(String imageUrl, Map<String, Object> extraData) {
        // Returns false for an empty URL or when no network is available. Otherwise it hands the
        // URL, the parties, the game id and the extras to the presenter and returns true.
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        Context context = GameToolsManager.getInstance().getContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        chatController.sendScriptMessage(imageUrl, chatController.getSubAppContact(), chatController.getCurrentRole(), chatController.getMainAppContact(), chatController.getCurrentContact(),chatController.getGameId(), extraData);
        return true;
    }

    @Override
    protected boolean sendMessageWithExtra(String text, List<EmojiLink> imageList, int msgType, Map<String, Object> extraData) {
        Context context = GameToolsManager.getInstance().getContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        // A null message from buildMessage sends nothing and returns false.
        PendingMessage msg = chatController.buildMessage(text, imageList, msgType, null, extraData);
        if (msg == null) {
            return false;
        }
        chatController.sendMessageWithRole(msg, chatController.getSubAppContact(), chatController.getCurrentRole(), chatController.getMainAppContact(), chatController.getCurrentContact(), chatController.getGameId());
        return true;
    }

    @Override
    protected View createActionBarView() {
        if (getActivity() == null) {
            return null;
        }

        View actionBar = LayoutInflater.from(getActivity()).inflate(LayoutIds.privateChatActionBar, null);
        View statusBar = actionBar.findViewById(ViewIds.statusBarSpace);
        // When a navigation bar is reported, the status-bar spacer gets a top margin equal to the
        // status bar height.
        if (StatusBarUtil.hasNavigationBar(getContext())) {
            if (statusBar != null) {
                ViewGroup.MarginLayoutParams paramsStatusBar = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
                paramsStatusBar.topMargin = StatusBarUtil.getStatusBarHeight();
                statusBar.setLayoutParams(paramsStatusBar);
            }
        }
        View btnback = actionBar.findViewById(ViewIds.backButton);
        btnback.setOnClickListener(this);
        View btnSetting = actionBar.findViewById(ViewIds.settingButton);
        btnSetting.setOnClickListener(this);
        changeRoleView = actionBar.findViewById(ViewIds.changeRoleButton);
        changeRoleView.setOnClickListener(this);
        roleInfoText = (SkinTextView) actionBar.findViewById(ViewIds.roleInfoText);
        titleView = (TextView) actionBar.findViewById(ViewIds.titleText);
        // The title prefers the remark for the friend's user id and falls back to the remark for
        // the contact role. Appending "" prints a null name as "null".
        if (chatController != null && chatController.getMainAppContact() != null) {
            String displayName = RemarkManager.getInstance().getRemarkByUserId(chatController.getMainAppContact().f_userId, chatController.getMainAppContact().f_nickname);
            titleView.setText(displayName + "");
        } else if (chatController != null && chatController.getCurrentContact() != null) {
            String displayName = RemarkManager.getInstance().getRemarkByRoleId(chatController.getCurrentContact().f_roleId, chatController.getCurrentContact().f_roleName);
            titleView.setText(displayName + "");
        }
        changeRoleView.setVisibility(View.GONE);
        // The role info line and the change-role button are shown only in gather games. In other
        // games, the button stays hidden and the role text is left untouched.
        if (GameManager.getInstance().isGatherGame()) {
            String roleName = "";
            // The contact name becomes "--" when there is no contact and a fixed unknown
            // placeholder when the name is empty. The line is built only for an own role with a
            // non-zero id.
            Contact contact = chatController.getCurrentContact();
            Role role = chatController.getCurrentRole();
            if (contact != null) {
                roleName = contact.f_roleName;
            } else {
                roleName = "--";
            }
            String roleInfo = "";
            if (role != null && role.f_roleId != 0) {
                if (TextUtils.isEmpty(roleName)) {
                    roleName = "未知";
                }
                roleInfo = buildRoleDesc(role, roleName);
            }

            roleInfoText.setText(roleInfo);

            if(this.chatController.getCurrentContact() != null) {
                int onlineState = this.chatController.getCurrentContact().f_onlineStatus;
                roleInfoText.setVisibility(TextUtils.isEmpty(roleInfo) ? roleInfoText.GONE : roleInfoText.VISIBLE);
            }

            // The change-role button needs a friend app contact and an own role with a non-zero
            // id. It is always hidden in CF.
            boolean showChangRoleView = chatController.getMainAppContact() != null && role != null && role.f_roleId != 0;
            if (GameManager.isCFIP()) {// CF 不显示切换角色
                showChangRoleView = false;
            }
            changeRoleView.setVisibility(showChangRoleView ? View.VISIBLE : View.GONE);
        }
        return actionBar;
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> msgInfos) {
    }

    @Override
    public String getChatSceneName() {
        return "UU_CHAT_SCENES";
    }

    /**
     * Forwards a red-packet order to sendPkgOrder only when the broadcast's PKG_RECEIVE_ROLE_ID
     * equals the current contact's role id. Orders meant for other chats are dropped.
     */
    private class PkgSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receiverRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
            if (chatController != null && chatController.getCurrentContact() != null && chatController.getCurrentContact().f_roleId == receiverRoleId) {
                String mchOrderId = intent.getStringExtra("PKG_ORDER_ID");
                String message = intent.getStringExtra("PKG_MSG");
                sendPkgOrder(mchOrderId, message);
            }
        }
    }
}
