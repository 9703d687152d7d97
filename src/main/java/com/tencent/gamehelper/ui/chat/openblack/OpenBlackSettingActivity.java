/*
 * Loads the settings rows for a group play room from the server, lets the user edit them, and then
 * either saves them to an existing group or creates a new one. onCreate reads the intent extras,
 * builds the list, and sends an options request; its callback fills roomList, which both adapters,
 * the click handlers and the save requests share. Rows of type 1 show a horizontal picker backed
 * by chooseList and selectedPosition, and other rows open a slogan or option editor whose result
 * comes back through onActivityResult by item_position. The save button sends an update when
 * groupId is positive and a create request otherwise. A successful create stores the new group
 * locally, then opens its chat or records the invite, depending on enterFrom.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.BattleGroupOptionsScene;
import bili.BlackRoomSettingScene;
import bili.CreateOpenBlackScene;
import bili.IdRes4;
import bili.BitmapLoadListener;
import bili.ImageViewLoader;
import bili.InviteFriendScene;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.StateViewHelper;
import bili.ViewFinder;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.view.CustomHorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpenBlackSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to choose
     * which extra holds the edited text.
     */
    private static final int REQUEST_SLOGAN = 1;
    private static final int REQUEST_ABILITY = 2;

    /**
     * enterFrom comes from the KEY_ENTER extra and defaults to -1; only the values 0 and 1 lead to
     * follow-up work after a create succeeds.
     */
    private int gameId, sourceType, enterFrom;
    /**
     * groupId stays 0 unless the setting arguments supply one; a positive value switches to modify
     * mode, which changes the button label, the parser flag and the request sent on save.
     */
    private long rolePrimaryKey, groupId, contactPrimaryKey;
    private long friendUserId, receivedUserId;
    /**
     * Rows drawn by roomAdapter and sent to the server on save; replaced as a whole on each
     * non-empty load and edited in place by the picker and by editor results.
     */
    private List<OpenBlackRoom> roomList = new ArrayList<>();
    /**
     * Options of the picker row, refilled from that row's mChooseRange whenever a type-1 row is
     * bound, so it holds the options of the last bound picker row.
     */
    private List<OpenBlackRoom.ChooseOption> chooseList = new ArrayList<>();
    /**
     * Index into chooseList that chooseAdapter marks as chosen; reset from the row when it is
     * bound and changed by chooseClickListener.
     */
    private int selectedPosition = 0;
    private TextView descText;
    private ListView listView;
    private Button saveButton;

    private StateViewHelper loadingView;

    /**
     * Passes the "data" object of the create response to InviteFriendScene.saveInviteMessage,
     * together with the invite source and chat identifiers from the intent, and does nothing when
     * the response has no "data". contactPrimaryKey is passed as both of the last two arguments.
     */
    private void reportEnterGroup(JSONObject result) {
        if (result != null && result.has("data")) {
            JSONObject data = result.optJSONObject("data");
            InviteFriendScene.saveInviteMessage(data, sourceType, receivedUserId,
                    rolePrimaryKey, friendUserId,
                    contactPrimaryKey, contactPrimaryKey);
        }
    }

    /**
     * rolePrimaryKey starts as the current role's id (0 without a role) and is overwritten when
     * the dialog arguments are present. groupId is read after those arguments reset it to 0, so a
     * group id in the setting arguments always wins. Without dialog arguments, sourceType keeps
     * its field default of 0.
     */
    private void readIntentArgs() {
        Intent data = getIntent();
        Role role = AccountMgr.getInstance().getCurrentRole();
        rolePrimaryKey = role != null ? role.f_roleId : 0;

        Bundle args = data.getBundleExtra("KEY_DIALOG_ARGUMENTS");
        if (args != null) {
            // Falls back to -1 when the key is missing; -1 matches neither invite type in
            // createOpenBlack, so the create request then gets type -1.
            sourceType = args.getInt(InviteFriendScene.INVITE_SCENE_KEY, -1);
            receivedUserId = args.getLong("KEY_CHAT_RECEIVED_USER_ID");
            rolePrimaryKey = args.getLong("KEY_CHAT_ROLE_PRIMARY_KEY");
            friendUserId = args.getLong("KEY_CHAT_FRIEND_USER_ID");
            contactPrimaryKey = args.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY");
            groupId = 0;
        }

        Bundle subArgs = data.getBundleExtra("KEY_OPEN_BLACK_SETTING_ARGUMENTS");
        if (subArgs != null) {
            groupId = subArgs.getLong("CHAT_OPEN_BLACK_GROUP_ID");
        }

        enterFrom = getIntent().getIntExtra("KEY_ENTER", -1);

        // gameId stays 0 when no current game is set.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game != null) {
            gameId = game.f_gameId;
        }
    }

    /**
     * Must run after readIntentArgs, because the save button label depends on groupId.
     */
    private void initViews() {
        setTitle("开黑房间设置");

        saveButton = findViewById(IdRes4.btn_save);
        if (groupId > 0) {
            saveButton.setText("保存设置");
        } else {
            saveButton.setText("发起开黑");
        }
        findViewById(IdRes4.btn_back).setOnClickListener(this);
        saveButton.setOnClickListener(this);

        listView = findViewById(IdRes4.room_settings_list);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(roomClickListener);

        // The footer holds the description text filled in by loadCallback. It is added as not
        // selectable and sits after the rows, so row positions still match roomList indices.
        View footerView = LayoutInflater.from(this).inflate(ResourceIds4.view_open_black_list_footer, null);
        descText = footerView.findViewById(IdRes4.tv_band_desc);
        listView.addFooterView(footerView, null, false);

        LinearLayout container = findViewById(IdRes4.main_content);
        View stateView = findViewById(IdRes4.tip_view_container);
        // loadingView switches main_content between the loading, error, empty and content states.
        loadingView = new StateViewHelper(this, container, stateView);
    }

    /**
     * Type-1 rows are edited through their own horizontal picker, so a tap on the row itself opens
     * an editor only for the other types.
     */
    private AdapterView.OnItemClickListener roomClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OpenBlackRoom room = roomList.get(position);
            if (room.mType != 1) {
                openItemEditor(room, position);
            }
        }

    };


    /**
     * Handles a tap inside a row's horizontal picker; the picker's tag holds the row index that
     * roomAdapter set when binding it. Tapping the option that is already selected does nothing.
     */
    private AdapterView.OnItemClickListener chooseClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (position == selectedPosition) {
                return;
            }
            selectedPosition = position;
            int pos = 0;
            Object tag = adapterView.getTag();
            if (tag instanceof Integer) {
                pos = (Integer) tag;
            }
            // The row's data and text are updated only while that row is on screen, because its
            // view is found by position relative to the first visible row.
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            if (pos < firstVisible || pos > lastVisible) {
                return;
            }
            // ListView children are counted from the first visible row, so with firstVisible 5 the
            // row at index 7 is child 2.
            View child = listView.getChildAt(pos - firstVisible);
            OpenBlackRoom.ChooseOption chooseInfo = chooseList.get(position);
            OpenBlackRoom room = roomList.get(pos);
            room.mChooseTxt = chooseInfo.optionName;
            roomList.set(pos, room);
            TextView txtView = child.findViewById(IdRes4.item_value);
            txtView.setText(chooseInfo.optionName);

            // Check choose-complex room. If exist, update the choose-complex room
            int itemType = 3;
            OpenBlackRoom complexRoom = null;
            int complexIndex = -1;
            for (int i = 0; i < roomList.size(); ++i) {
                room = roomList.get(i);
                if (room.mType == itemType) {
                    complexIndex = i;
                    complexRoom = room;
                }
            }
            if (complexRoom != null && complexIndex >= 0) {
                // update the choose-complex room data and view
                complexRoom.updateChooseRange(chooseInfo.displayLevelList);
                roomList.set(complexIndex, complexRoom);
                if (complexIndex >= firstVisible && complexIndex <= lastVisible) {
                    txtView = listView.getChildAt(complexIndex - firstVisible).findViewById(IdRes4.item_value);
                    txtView.setText(complexRoom.mChooseTxt);
                }
            }

            // Redraws the picker so that the selection marker moves to the new selectedPosition.
            chooseAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Also serves as the retry action of the error view; the request runs in the background and
     * answers through loadCallback.
     */
    private void loadSettings() {
        loadingView.showLoading();

        Role role = AccountMgr.getInstance().getCurrentRole();
        BattleGroupOptionsScene scene = new BattleGroupOptionsScene(gameId, role != null ? role.f_roleId : 0, groupId);
        scene.setCallback(loadCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Views are touched only inside the Runnable posted to the UI thread. A non-zero errType or
     * errCode shows the error state with a retry. Otherwise, data.desc fills the footer, and the
     * parser builds the rows with modifyMode set when an existing group is being edited. A null or
     * empty row list shows the empty state and leaves the earlier rows in roomList.
     */
    private NetEndListener loadCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errType, final int errCode, String reason, final JSONObject result, final Object userData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errType != 0 || errCode != 0) {
                        loadingView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadSettings();
                            }
                        });
                        return;
                    }

                    boolean modifyMode = false;
                    if (groupId > 0) {
                        modifyMode = true;
                    }

                    if (result != null) {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            String descStr = data.optString("desc");
                            descText.setText(descStr);
                        }
                    }

                    List<OpenBlackRoom> list = OpenBlackRoomParser.parseRoomList(result, gameId, modifyMode);
                    if (list != null && list.size() > 0) {
                        loadingView.showContent();
                        roomList.clear();
                        roomList.addAll(list);
                        roomAdapter.notifyDataSetChanged();
                    } else {
                        loadingView.showEmpty();
                    }
                }
            });
        }
    };

    /**
     * Uses two view types: 1 for type-1 rows, which get the layout with the horizontal picker, and
     * 0 for every other row. getViewTypeCount returns 2 so that a recycled view always comes from
     * the matching layout.
     */
    private BaseAdapter roomAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roomList.size();
        }

        @Override
        public Object getItem(int position) {
            return roomList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            if (object instanceof OpenBlackRoom) {
                OpenBlackRoom room = (OpenBlackRoom) object;
                if (room.mType == 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (convertView == null) {
                int layout = ResourceIds4.open_black_settings_item;
                if (type == 1) {
                    layout = ResourceIds4.open_black_settings_item_with_list;
                }
                convertView = LayoutInflater.from(OpenBlackSettingActivity.this).inflate(layout, viewGroup, false);
            }
            OpenBlackRoom room = (OpenBlackRoom) getItem(position);
            TextView keyText = (TextView) ViewFinder.find(convertView, IdRes4.item_key);
            TextView valueText = (TextView) ViewFinder.find(convertView, IdRes4.item_value);

            // Binding a picker row resets selectedPosition and chooseList from that row. It also
            // gives the shared chooseAdapter to this picker and tags the picker with the row
            // index, so chooseClickListener can find its row.
            if (type == 1) {
                selectedPosition = room.getSelectedPicPosition();
                selectedPosition = room.getSelectedPicPosition();

                CustomHorizontalListView chooseView = (CustomHorizontalListView) ViewFinder.find(convertView, IdRes4.item_choose_view);
                chooseList.clear();
                chooseList.addAll(room.mChooseRange);
                chooseView.setAdapter(chooseAdapter);
                chooseView.setTag(position);
                chooseView.setParentView(listView);
                chooseView.setOnItemClickListener(chooseClickListener);
            }

            keyText.setText(room.mDesc);
            valueText.setText(room.mChooseTxt);
            // Only type-4 rows show a hint; the others clear it, because a recycled view may still
            // carry the hint of an earlier row.
            if (room.mType == 4) {
                valueText.setHint(room.mHintTxt);
            } else {
                valueText.setHint("");
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * Draws each option in chooseList with its icon, and shows the choose marker only at
     * selectedPosition.
     */
    private BaseAdapter chooseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return chooseList.size();
        }

        @Override
        public Object getItem(int position) {
            return chooseList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OpenBlackSettingActivity.this).inflate(ResourceIds4.open_black_settings_item_choose_view, viewGroup, false);
            }
            OpenBlackRoom.ChooseOption option = (OpenBlackRoom.ChooseOption) getItem(position);
            final ImageView imageView = (ImageView) ViewFinder.find(convertView, IdRes4.setting_item_img_view);
            final View choosePic = ViewFinder.find(convertView, IdRes4.item_img_choose);

            if (position == selectedPosition) {
                choosePic.setVisibility(View.VISIBLE);
            } else {
                choosePic.setVisibility(View.INVISIBLE);
            }

            String url = option.iconUrl;
            if (!TextUtils.isEmpty(url)) {
                WeakReference<ImageView> weakRef = new WeakReference<ImageView>(imageView);
                String imgId = option.iconUrl + "_" + gameId;
                ImageViewLoader.loadWithOptionsAndListener(url, imageView, OpenBlackRoom.openSettingPicDefault, new BitmapLoadListener(imageView) {

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        int pictureWidth = bitmap.getWidth();
                        int pictureHeight = bitmap.getHeight();

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int imageHeight = params.height;
                        int imageWidth = pictureWidth * imageHeight / pictureHeight;
                        params.width = imageWidth;
                        imageView.setLayoutParams(params);

                        params = choosePic.getLayoutParams();
                        params.width = imageWidth + 6;
                        params.height = imageHeight + 6;
                        choosePic.setLayoutParams(params);
                    }

                });
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * Type-4 rows open the slogan editor with the current text and hint. Every other row opens
     * AbilityRequestActivity with the row title, the current choice and the option names. Both
     * editors carry item_position, so onActivityResult writes the answer back to the same row.
     */
    private void openItemEditor(OpenBlackRoom room, int pos) {
        if (room == null) {
            return;
        }

        if (room.mType == 4) {
            Intent intent = new Intent(this, OpenBlackSloganActivity.class);
            intent.putExtra("slogan", room.mChooseTxt);
            intent.putExtra("slogan_hint", room.mHintTxt);
            intent.putExtra("item_position", pos);
            startActivityForResult(intent, REQUEST_SLOGAN);
        } else {
            Intent intent = new Intent(this, AbilityRequestActivity.class);
            intent.putExtra("TITLE", room.mDesc);
            intent.putExtra("selected_txt", room.mChooseTxt);
            ArrayList<String> list = new ArrayList<>();
            for (OpenBlackRoom.ChooseOption option : room.mChooseRange) {
                list.add(option.optionName);
            }
            intent.putStringArrayListExtra("data_list", list);
            intent.putExtra("item_position", pos);
            startActivityForResult(intent, REQUEST_ABILITY);
        }
    }

    /**
     * Sends the whole roomList for the existing group; updateCallback dismisses the progress
     * dialog and re-enables the save button.
     */
    private void updateGroupInfo() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        BlackRoomSettingScene scene = new BlackRoomSettingScene(gameId, role != null ? role.f_roleId : 0, groupId, roomList);
        scene.setCallback(updateCallback);
        SceneCenter.getInstance().sendInBackground(scene);
        showProgress(getString(ResourceIds2.loading));
    }

    /**
     * On success shows a toast and closes the screen. On failure shows the server's reason and
     * keeps the screen open so the user can save again.
     */
    private NetEndListener updateCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errType, final int errCode, String reason, final JSONObject result, Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    saveButton.setEnabled(true);
                    if (errType == 0 && errCode == 0) {
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(reason);
                    }
                }
            });
        }
    };

    /**
     * Maps the invite source to a request type: a group invite gives 2, a user invite gives 1 with
     * a friend user id or 0 without one, and anything else gives -1. inviteId is set only when
     * enterFrom is 1, preferring friendUserId and falling back to contactPrimaryKey. For example,
     * a user invite with friendUserId 0 and contactPrimaryKey 42 sends type 0 with inviteId 42.
     */
    private void createOpenBlack() {
        int type = -1;
        if (sourceType == InviteFriendScene.TYPE_INVITE_GROUP) {
            type = 2;
        } else if (sourceType == InviteFriendScene.TYPE_INVITE_USER) {
            type = friendUserId > 0 ? 1 : 0;
        }

        long inviteId = 0;
        if (enterFrom == 1) {
            inviteId = friendUserId > 0 ? friendUserId : contactPrimaryKey;
        }

        CreateOpenBlackScene scene = new CreateOpenBlackScene(gameId, rolePrimaryKey, roomList, inviteId, type);
        scene.setCallback(createCallback);
        SceneCenter.getInstance().sendInBackground(scene);
        showProgress(getString(ResourceIds2.creating));
    }

    private NetEndListener createCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int errType, final int errCode, final String reason, final JSONObject result, Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    saveButton.setEnabled(true);
                    if (errType == 0 && errCode == 0) {
                        try {
                            if (result != null) {
                                JSONObject data = result.optJSONObject("data");
                                if (data != null) {
                                    long gid = MiscUtils.getLong(data, "groupId");
                                    int groupType = data.optInt("groupType");

                                    // The new group is saved as a Contact whose f_roleId holds the
                                    // group id, with the role's icon. The role takes this group as
                                    // its battle group only if it had none.
                                    Contact groupContact = new Contact();
                                    groupContact.f_roleId = gid;
                                    groupContact.f_groupType = groupType;
                                    groupContact.f_roleName = data.optString("groupName");
                                    Role role = RoleManager.getInstance().getRoleByRoleId(rolePrimaryKey);
                                    if (role != null) {
                                        groupContact.f_roleIcon = role.f_roleIcon;
                                        if (role.f_battleGroupId <= 0) {
                                            role.f_battleGroupId = gid;
                                            RoleStorage.getInstance().update(role);
                                        }
                                    }

                                    // The group contact and the role-to-group relationship are
                                    // stored before the chat is opened or the screen closes.
                                    ContactStorage.getInstance().addOrUpdate(groupContact);
                                    RoleFriendShip fs = RoleFriendShip.getGroupShip(groupContact, rolePrimaryKey, false);
                                    RoleFriendShipStorage.getInstance().addOrUpdate(fs, true);

                                    // With enterFrom 0 the group chat is opened, and this screen
                                    // closes only if that call reports success. With enterFrom 1
                                    // the invite is recorded and the screen closes at once. Any
                                    // other value leaves the screen open.
                                    if (enterFrom == 0) {
                                        OpenBlackChatFragment.startOpenBlackChat(OpenBlackSettingActivity.this,
                                                rolePrimaryKey, gid, null, new NetEndListener() {

                                                    @Override
                                                    public void onNetEnd(int errType, int errCode, String reason, JSONObject result, Object userData) {
                                                        if (errType == 0 && errCode == 0) {
                                                            finish();
                                                        }
                                                    }

                                                }, 0, 0L);
                                    } else if (enterFrom == 1) {
                                        reportEnterGroup(result);
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            showToast(getString(ResourceIds2.invite_status_create_group_exception));
                        }
                    } else {
                        showToast(reason);
                    }
                }
            });
        }
    };

    /**
     * The order matters: readIntentArgs sets the groupId and gameId that the later calls read, and
     * initViews creates the loadingView that loadSettings uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout_open_black_settings);

        readIntentArgs();
        initViews();
        loadSettings();
    }

    /**
     * Save disables the button so that repeat taps are ignored until a network callback re-enables
     * it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == IdRes4.btn_back) {
            finish();
        } else if (id == IdRes4.btn_save) {
            saveButton.setEnabled(false);
            if (groupId > 0) {
                updateGroupInfo();
            } else {
                createOpenBlack();
            }
        }
    }

    /**
     * Results other than RESULT_OK leave the rows unchanged. A missing item_position counts as 0,
     * and positions beyond roomList are ignored. Only an on-screen row's text is set here, because
     * hidden rows are rebound from roomList by roomAdapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String fillTxt = "";
            if (requestCode == REQUEST_SLOGAN) {
                fillTxt = data.getStringExtra("slogan");
            } else if (requestCode == REQUEST_ABILITY) {
                fillTxt = data.getStringExtra("selected_txt");
            }
            int pos = data.getIntExtra("item_position", 0);
            if (roomList.size() <= pos) {
                return;
            }
            OpenBlackRoom room = roomList.get(pos);
            room.mChooseTxt = fillTxt;
            roomList.set(pos, room);
            TextView txtView;
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            if (pos < firstVisible || pos > lastVisible) {
                return;
            }
            View child = listView.getChildAt(pos - firstVisible);
            txtView = child.findViewById(IdRes4.item_value);
            txtView.setText(fillTxt);
        }
    }

}
