/*
 * Builds the popup menus shown for contact rows of a BaseContactListFragment and sends the
 * requests that load contact categories and contacts. Each show*Menu method fills two lists in
 * step, item labels and click listeners, and hands them to ButtonPopupHelper. The resulting popup
 * is stored in the fragment's popupWindow field, and each menu listener dismisses it before
 * acting. Delete actions go through showConfirmDialog, whose dialog is kept in confirmDialog so
 * that the confirm action can close it. Requests are queued on NetSceneQueue in the background,
 * and their callbacks here treat a flag and error code of 0 as success, then post events to
 * EventCenter.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.view.View;

import bili.DeleteBlackListScene;
import bili.DeleteFriendScene;
import bili.EventCenter;
import bili.EventTracker;
import bili.NetEndListener;
import bili.BlacklistScene;
import bili.ChatMenuNetScene;
import bili.ContactMenuRequest;
import bili.ContactSyncRequest;
import bili.DeleteStrangerScene;
import bili.FriendListScene;
import bili.GameFriendsRequest;
import bili.GroupMembersScene;
import bili.NetSceneQueue;
import bili.ButtonPopupHelper;
import bili.RemarkLauncher;
import bili.StrangerListRequest;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactItem;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds the popup menus for contacts and issues the contact list requests.
 */
public class ContactMenuHelper {
    private static final String TAG = "b";

    /**
     * Owning fragment. It supplies the activity, the fragment manager, the current gameItem and
     * role, and the shared popupWindow that every menu replaces and dismisses. The package
     * listeners also reach it through helper.fragment.
     */
    public BaseContactListFragment fragment;
    /**
     * Most recent confirmation dialog. It is package-visible so that DeleteFriendConfirmListener
     * and the game-friend delete action can dismiss it once the user confirms. Each
     * showConfirmDialog call overwrites it.
     */
    CustomDialogFragment confirmDialog;

    public ContactMenuHelper(BaseContactListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates a new dialog on every call, sets fixed text through setContent and the caller's
     * message as rich content, and shows it under the tag confirm_dialog. The confirmListener runs
     * on confirm and must dismiss confirmDialog itself.
     */
    final void showConfirmDialog(String content, View.OnClickListener confirmListener) {
        confirmDialog = new CustomDialogFragment();
        confirmDialog.setContent("提示");
        confirmDialog.setRichContent(content);
        confirmDialog.setConfirmListener(confirmListener);
        confirmDialog.show(fragment.getFragmentManager(), "confirm_dialog");
    }

    /**
     * Two-item menu for a community friend: delete, which goes through DeleteFriendListener and a
     * confirm dialog, and remark, which opens the remark screen by user id. cat is passed along so
     * that the delete request is built with the contact's category.
     */
    protected void showFriendMenu(View v, final AppContact contact, final ContactCategory cat) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        items.add("删除好友");
        listeners.add(new DeleteFriendListener(this, contact, cat));
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                EventTracker.report("23217", "501");
                RemarkLauncher.open(fragment.getActivity(), contact.f_userId);
            }
        });
        // Items and listeners were added in step, so each label's listener sits at the same
        // position in its list.
        fragment.popupWindow = ButtonPopupHelper.showPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Menu for a blacklisted contact with two items: remove from the blacklist, then remark.
     */
    protected void showBlacklistMenu(View v, final AppContact contact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        items.add("取消黑名单");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                // Removal from the blacklist is requested by the contact's user id.
                LegacyNetScene scene = new DeleteBlackListScene(contact.f_userId);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String msg, JSONObject responseData, Object extra) {
                        if (flag == 0 && errCode == 0) {
                            // On success the stranger list for the current game is fetched again,
                            // using game id 0 when no game is selected.
                            // ON_DEL_FRIEND_FROM_BLACKLIST is then posted with no data. On failure
                            // nothing happens.
                            int gameId = (AccountMgr.getInstance().getCurrentGameInfo() != null) ? AccountMgr.getInstance().getCurrentGameInfo().f_gameId : 0;
                            StrangerListRequest scene2 = new StrangerListRequest(gameId);
                            NetSceneQueue.getInstance().sendInBackground(scene2);
                            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND_FROM_BLACKLIST, null);
                        }
                    }
                });
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        });
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                EventTracker.report("23217", "501");
                fragment.popupWindow.dismiss();
                RemarkLauncher.open(fragment.getActivity(), contact.f_userId);
            }
        });
        fragment.popupWindow = ButtonPopupHelper.showPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Menu for an in-game friend whose items vary in count. The notify toggle appears only when
     * f_noitfyOnlie is not -1. The delete item appears only when the friendship is deletable and
     * pageIndex is 1. Remark is always added last. gameItem is used only by the notify toggle, and
     * the delete path reads the current game from AccountMgr again.
     */
    protected void showGameFriendMenu(View v, GameItem gameItem, final int pageIndex, final Contact contact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();

        // A value of -1 hides the toggle. A value of 1 means notifications are on, so the label
        // offers to cancel them. Any other value offers to turn them on.
        if (contact.f_noitfyOnlie != -1) {
            final Boolean notifyOn = contact.f_noitfyOnlie == 1;
            items.add(notifyOn ? "取消提醒" : "上线提醒");
            listeners.add(new NotifyToggleListener(this, notifyOn, gameItem, contact));
        }

        // notDel comes from the stored friendship between the current role and the contact's role.
        // With no current role, or no stored ship, it stays 0, which allows deletion. Example:
        // ship.f_notDel of 1 leaves out the delete item.
        Role role = AccountMgr.getInstance().getCurrentRole();
        int notDel = 0;
        if (role != null) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
            notDel = ship == null ? 0 : ship.f_notDel;
        }
        // Example: notDel of 0 on pageIndex 1 shows the delete item, while the same contact on
        // pageIndex 0 or 2 does not.
        if (notDel == 0 && pageIndex == 1) {
            items.add("删除游戏好友");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                    // Deletion runs only after confirmation. This listener is handed to
                    // showConfirmDialog, and it first closes that dialog.
                    View.OnClickListener deleteListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (confirmDialog != null) confirmDialog.dismiss();
                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                            Role role = AccountMgr.getInstance().getCurrentRole();

                            // Sends the current role id, or -1 when no role is selected, along
                            // with the contact's role id.
                            LegacyNetScene scene = new DeleteFriendScene(
                                    gameItem.f_gameId,
                                    role == null ? -1L : role.f_roleId,
                                    contact.f_roleId);
                            scene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int flag, int errCode, String msg, JSONObject responseData, Object extra) {
                                    if (flag == 0 && errCode == 0) {
                                        // On success the local friendship row for the current role
                                        // and contact is removed, if one exists, and ON_DEL_FRIEND
                                        // is posted. On failure the server message is toasted, and
                                        // the string concatenation shows a null msg as the text
                                        // null.
                                        Role role = AccountMgr.getInstance().getCurrentRole();
                                        if (role != null) {
                                            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
                                            if (ship != null) {
                                                RoleFriendShipStorage.getInstance().del(ship, true);
                                            }
                                        }
                                        EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
                                    } else {
                                        TGTToast.showToast("" + msg);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().sendInBackground(scene);
                        }
                    };
                    showConfirmDialog("请确认是否删除好友", deleteListener);
                }
            });
        }

        // Remark for a game friend passes both the user id and the role id.
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                EventTracker.report("23217", "501");
                RemarkLauncher.openWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
            }
        });
        fragment.popupWindow = ButtonPopupHelper.showPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Load contact categories for the current game.
     */
    public void loadContactCategories(GameItem gameItem, Role role, BaseCacheNetScene.ResultCallback callback) {
        // Game id 1002 loads categories by the signed-in user id through ContactMenuRequest. Any
        // other game needs a role and uses ChatMenuNetScene. With no game, or with no role outside
        // 1002, the callback receives null at once, so callers must handle a null result. Example:
        // a gameItem with id 1002 and a null role still takes the first branch.
        if (gameItem != null && gameItem.f_gameId == 1002) {
            long userId = AccountMgr.getInstance().getMyselfUserId();
            BaseCacheNetScene<List<ContactCategory>> scene = new ContactMenuRequest(userId);
            scene.setCallback(callback);
            // These scenes run through doScene, while the contact requests below are queued on
            // NetSceneQueue.
            scene.doScene();
        } else if (gameItem != null && gameItem.f_gameId != 1002 && role != null) {
            BaseCacheNetScene scene = new ChatMenuNetScene(role, gameItem.f_gameId);
            scene.setCallback(callback);
            scene.doScene();
        } else {
            callback.onResult(null);
        }
    }

    /**
     * Request contacts for a ContactCategory.
     */
    public void requestGameFriends(ContactCategory category, Role role, NetEndListener callback, int pageIndex) {
        TLog.d(TAG, "requestGameFriends:" + role + " sort:" + pageIndex + " cat:" + category);
        // Without a role nothing is sent, and callback is never called.
        if (role == null) return;

        // The request depends on categoryType. Type 0 fetches the role's game friends, tagged with
        // the category id. Type 8 sends ContactSyncRequest with the role's ids and uses the
        // category id as sessionKey. Type 1 fetches the members of a GameGroup, tagged with its
        // group id. Any other type, or a type 1 category that is not a GameGroup, sends nothing.
        int categoryType = category.categoryType;
        if (categoryType == 0) {
            GameFriendsRequest scene = new GameFriendsRequest(role, pageIndex);
            scene.setCallback(callback);
            scene.tag = category.categoryId;
            NetSceneQueue.getInstance().sendInBackground(scene);
        } else if (categoryType == 8) {
            ContactSyncRequest scene = new ContactSyncRequest(role.f_roleId, role.f_openId, pageIndex);
            scene.setCallback(callback);
            scene.pageIndex = role.f_gameId;
            scene.sessionKey = category.categoryId;
            NetSceneQueue.getInstance().sendInBackground(scene);
        } else if (categoryType == 1 && category instanceof GameGroup) {
            GameGroup group = (GameGroup) category;
            GroupMembersScene scene = new GroupMembersScene(role, group);
            scene.setCallback(callback);
            scene.tag = String.valueOf(group.groupId);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Request contacts for community categories.
     */
    public void requestCategoryContacts(ContactCategory category, NetEndListener callback, int pageIndex, int gameId) {
        // Type 4 fetches the paged friend list, 5 the stranger list and 6 the blacklist, and each
        // request carries the category id. pageIndex is used only for type 4, and any other type
        // sends nothing, so the callback never fires.
        int categoryType = category.categoryType;
        if (categoryType == 4) {
            FriendListScene scene = new FriendListScene(gameId, pageIndex);
            scene.categoryId = category.categoryId;
            scene.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        } else if (categoryType == 5) {
            StrangerListRequest scene = new StrangerListRequest(gameId);
            scene.setCallback(callback);
            scene.categoryId = category.categoryId;
            NetSceneQueue.getInstance().sendInBackground(scene);
        } else if (categoryType == 6) {
            BlacklistScene scene = new BlacklistScene(gameId);
            scene.categoryId = category.categoryId;
            scene.setCallback(callback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Single-item menu that offers only remark, by user id and role id.
     */
    protected void showNoteMenu(View v, final Contact contact) {
        List<String> items = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        items.add("备注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
                EventTracker.report("23217", "501");
                RemarkLauncher.openWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
            }
        });
        fragment.popupWindow = ButtonPopupHelper.showPopup(fragment.getActivity(), v, items, listeners);
    }

    /**
     * Two-button popup for a stranger row, with delete first and remark second. What each button
     * does depends on the item's concrete type. An item that is neither a CommunityFriend nor a
     * GameFriend only closes the popup.
     */
    protected void showDeleteMenu(View v, final ContactItem contactItem, final ContactCategory category) {
        fragment.popupWindow = ButtonPopupHelper.showTwoButtonPopup(fragment.getActivity(), v, "删除陌生人", "备注",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.popupWindow.dismiss();
                        // A community stranger is deleted on the server through
                        // DeleteStrangerScene, and no callback is attached here. A game stranger
                        // is only removed from local friendship storage, and then ON_DEL_STRANGER
                        // is posted.
                        if (contactItem instanceof CommunityFriend) {
                            final CommunityFriend friend = (CommunityFriend) contactItem;
                            AppContact contact = friend.appContact;
                            DeleteStrangerScene scene = new DeleteStrangerScene(contact.f_userId,
                                    fragment.gameItem, category);
                            NetSceneQueue.getInstance().sendInBackground(scene);
                        } else if (contactItem instanceof GameFriend) {
                            GameFriend gameFriend = (GameFriend) contactItem;
                            Contact contact = gameFriend.gameContact;
                            Role role = fragment.getRole();
                            if (role != null) {
                                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
                                RoleFriendShipStorage.getInstance().del(ship);
                            }
                            EventCenter.getInstance().postEventWithData(EventId.ON_DEL_STRANGER, null);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.popupWindow.dismiss();
                        // Remark uses only the user id for community items, and both user id and
                        // role id for game items.
                        if (contactItem instanceof CommunityFriend) {
                            final CommunityFriend friend = (CommunityFriend) contactItem;
                            AppContact contact = friend.appContact;
                            RemarkLauncher.open(fragment.getActivity(), contact.f_userId);
                        } else if (contactItem instanceof GameFriend) {
                            GameFriend gameFriend = (GameFriend) contactItem;
                            Contact contact = gameFriend.gameContact;
                            RemarkLauncher.openWithTitle(fragment.getActivity(), contact.f_userId, contact.f_roleId);
                        }
                    }
                });
    }
}
