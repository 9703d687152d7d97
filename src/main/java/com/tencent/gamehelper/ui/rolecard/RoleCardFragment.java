/*
 * Shows role cards either for the signed-in user or for a friend, chosen by an intent flag that
 * initViews reads. onViewCreated runs initViews and then loadContent. For the own account, roles
 * come from RoleManager filtered by a display flag, and an account strip with scroll arrows is set
 * up. For a friend, a FriendRoleListScene is sent and netCallback collects the ids on the UI
 * thread. Both paths fill the shared roleIds list and end in showRoleCards, which hides the
 * progress bar and swaps in a RoleCardListFragment, while role add, modify and delete events
 * reload the own-account list.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import bili.AccountHelper;
import bili.DensityUtil;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.FriendRoleListScene;
import bili.GameEventListener;
import bili.IdRes;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.RoleAccountAdapter;
import bili.SceneCenter;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.RoleCardListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleCardFragment extends BaseContentFragment implements GameEventListener, View.OnClickListener {

    public Map<String, Long> roleIdMap = new HashMap<>();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only clicks at or past the end of the role list open account management; with three
            // roles, positions 0 to 2 are ignored and position 3 opens it.
            if (position < roleAdapter.getList().size()) return;

            openAccountManage();
        }
    };

    private View.OnClickListener manageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAccountManage();
        }
    };

    // Collects the friend's role ids listed for the current game
    NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int result, final int returnCode, final String message, final JSONObject response, Object userData) {
            // The reply can arrive after the fragment has detached, when getActivity() returns
            // null, so nothing is posted then.
            if (RoleCardFragment.this.getActivity() == null) {
                return;
            }
            // Views and roleIds are touched only inside this Runnable, which runs on the UI thread
            // whatever thread delivers the callback.
            RoleCardFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Either a transport failure or a nonzero server code shows the server message
                    // and leaves roleIds untouched.
                    if (result != 0 || returnCode != 0) {
                        RoleCardFragment.this.showToast(message);
                        return;
                    }
                    try {
                        JSONObject data = response.getJSONObject("data");
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Keys of data are game ids as strings, and only the array under the
                            // key equal to gameId is read; for example, key "7" matches when
                            // gameId is 7.
                            if (Integer.parseInt(key) == gameId) {
                                JSONArray roleArray = data.getJSONArray(key);
                                for (int i = 0; i < roleArray.length(); i++) {
                                    // Entries are read as strings and parsed to long.
                                    long roleId = Long.parseLong(roleArray.getString(i));
                                    // This only appends; loadRoles clears the list before sending,
                                    // so repeated loads do not duplicate ids.
                                    roleIds.add(Long.valueOf(roleId));
                                }
                                break;
                            }
                        }
                        RoleCardFragment.this.showRoleCards();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On malformed data any partly collected ids are dropped, so showRoleCards
                        // takes its empty branch and shows a toast.
                        roleIds.clear();
                        RoleCardFragment.this.showRoleCards();
                    }

                }
            });
        }
    };

    private RoleAccountAdapter roleAdapter;
    private HorizontalListView roleListView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView manageButton;
    private ProgressBar progressBar;
    private String userId;
    private int gameId;
    private EventSubscriptions eventManager;
    private BaseActivity baseActivity;
    private List<Long> roleIds = new ArrayList<>();
    private boolean isFriendCard;
    private RoleCardListFragment cardListFragment;

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * The scene runs in the background through SceneCenter and reports back through netCallback.
     */
    private void sendRoleRequest() {
        LegacyNetScene scene = new FriendRoleListScene(userId);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void loadRoles() {
        // Both branches clear roleIds first, because netCallback and the loop below only append to
        // it.
        if (isFriendCard) {
            roleIds.clear();
            sendRoleRequest();
        } else {
            roleIds.clear();
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGame == null) return;

            // gameId is refreshed from the current game on each load, so a later role event
            // reloads for whatever game is current then.
            gameId = currentGame.f_gameId;
            List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
            // roleAdapter exists only after initViews has run in own-account mode.
            if (accounts != null && roleAdapter != null) {
                roleAdapter.setData(accounts, 1);
                roleAdapter.notifyDataSetChanged();
            }

            List<Role> roles = RoleManager.getInstance().getRolesByGameId(currentGame.f_gameId);
            for (Role role : roles) {
                // Only roles with f_display equal to 1 get a card, while the account strip above
                // receives every account from getAccountsByGameId.
                if (role.f_display == 1) {
                    roleIds.add(role.f_roleId);
                }
            }
            // Own-account mode needs no network wait, so the cards are shown at once.
            showRoleCards();
        }
    }

    private void setupScrollListener() {
        roleListView.setScrollContainer(true);
        roleListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                // Arrow visibility is recomputed only when scrolling stops.
                if (scrollState != HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    return;
                }
                // Arrows are only shown when the items overflow the screen width
                int dpToPx = DensityUtil.dpToPx(getActivity(), 90.0f);
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                // Each item is counted as 90dp wide; if that converts to 270px, four items need
                // 1080px, fit a 1080px-wide screen and hide both arrows.
                if (roleAdapter.getCount() * dpToPx <= displayMetrics.widthPixels) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    return;
                }
                rightArrow.setVisibility(View.VISIBLE);
                int firstVisiblePosition = roleListView.getFirstVisiblePosition();
                int lastVisiblePosition = roleListView.getLastVisiblePosition();
                // count is the last adapter index; comparing it with the last visible position
                // tells whether the end of the strip is on screen.
                int count = roleAdapter.getCount() - 1;
                // When the end is shown but the start is not, only the left arrow leads anywhere.
                if (lastVisiblePosition == count && firstVisiblePosition != 0) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                } else if (lastVisiblePosition != count && firstVisiblePosition == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (lastVisiblePosition != count && firstVisiblePosition != 0) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (lastVisiblePosition == count && firstVisiblePosition == 0) {
                    // Both ends count as visible even though the items overflow; getCurrentX above
                    // 0 means the strip is scrolled away from its start, so the left arrow is
                    // shown instead of the right.
                    if (roleListView.getCurrentX() > 0) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        leftArrow.setVisibility(View.INVISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void openAccountManage() {
        // A click can arrive after detach, and starting the activity needs a live context.
        if (getActivity() == null) return;

        Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
        getActivity().startActivity(intent);
    }

    public void showRoleCards() {
        // The progress bar is hidden before the check below, so it is cleared in both outcomes.
        progressBar.setVisibility(View.GONE);

        // baseActivity is set in initViews, and a call that comes before that returns here.
        if (baseActivity == null) return;

        if (roleIds.size() > 0) {
            // The last flag is true only for the user's own cards; roleIds is passed as loadRoles
            // or netCallback built it.
            cardListFragment = RoleCardListFragment.newInstance(userId, gameId, roleIds, true, !isFriendCard);
            FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
            // after the activity has saved its state, which a late network reply can run into.
            transaction.replace(bili.IdRes.Xg, cardListFragment).commitAllowingStateLoss();
        } else {
            showToast("没有可以展示的角色卡");
        }
    }

    public void initViews() {
        baseActivity = (BaseActivity) getActivity();
        ActionBar supportActionBar = baseActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        View rootView = getView();
        progressBar = rootView.findViewById(IdRes.Pf);
        progressBar.setVisibility(View.VISIBLE);

        // The extra defaults to false, so without it the own-account view is shown.
        isFriendCard = baseActivity.getIntent().getBooleanExtra("SHOW_FRIENDS_ROLE_CARD", false);
        TextView titleView = rootView.findViewById(IdRes.Jk);
        if (!isFriendCard) {
            userId = AccountHelper.getUserId();
            rootView.findViewById(IdRes.v).setVisibility(View.VISIBLE);
            rootView.findViewById(IdRes.B7).setVisibility(View.VISIBLE);
            titleView.setText("我的角色");
            // Inside MainActivity the Wk view toggles the drawer; in any other host the n0 view
            // finishes the activity.
            if (getActivity() instanceof MainActivity) {
                rootView.findViewById(IdRes.Wk).setVisibility(View.VISIBLE);
                rootView.findViewById(IdRes.Wk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().toggleDrawer();
                        AccountStatisticsReporter.reportNicknameEvent20903();
                    }
                });
            } else {
                rootView.findViewById(IdRes.n0).setVisibility(View.VISIBLE);
                rootView.findViewById(IdRes.n0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
            rootView.findViewById(IdRes.B7).setOnClickListener(this);

            View containerView = rootView.findViewById(IdRes.v);
            leftArrow = containerView.findViewById(IdRes.y9);
            rightArrow = containerView.findViewById(IdRes.z9);

            manageButton = containerView.findViewById(IdRes.Di);
            manageButton.setText("大小号管理");
            manageButton.setOnClickListener(manageClickListener);

            roleListView = containerView.findViewById(IdRes.Y8);
            roleAdapter = new RoleAccountAdapter(getActivity(), 1);
            roleAdapter.setup();
            roleAdapter.setTitle("大小号管理");
            roleListView.setAdapter(roleAdapter);

            roleListView.setOnItemClickListener(itemClickListener);
            // The arrows, adapter and list view must be bound before this listener is set, because
            // it reads them.
            setupScrollListener();
        } else {
            // For a friend the user id comes from the intent, and the own-account strip and B7 are
            // hidden.
            userId = baseActivity.getIntent().getStringExtra("SHOW_USER_ID");
            titleView.setText("好友角色");
            rootView.findViewById(IdRes.B7).setVisibility(View.GONE);
            rootView.findViewById(IdRes.v).setVisibility(View.GONE);
        }

        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game or a user id the host activity is finished, though onViewCreated
        // still calls loadContent afterward.
        if (currentGame == null || TextUtils.isEmpty(userId)) {
            baseActivity.finish();
        } else {
            // In friend mode, this gameId is what netCallback matches the response keys against.
            gameId = currentGame.f_gameId;
        }

    }

    @Override
    public void eventProc(EventId id, Object object) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // visibleOnStart is inherited from BaseContentFragment; events that arrive while
                // it is false or after detach are dropped.
                if (!this.visibleOnStart || getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Friend cards come from the server, so local role changes do not reload
                        // them.
                        if (!isFriendCard) {
                            loadRoles();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only B7 is registered with this listener, and only in own-account mode.
        if (v.getId() == IdRes.B7) {
            PlatformAccountInfo currentAccount = AccountMgr.getInstance().getPlatformAccountInfo();
            if (currentAccount != null) {
                // The account's string userId is converted through MiscUtils before the home page
                // is launched for it.
                HomePageActivity.launchByUserId(getActivity(), MiscUtils.parseLongOrZero(currentAccount.userId));
                AccountStatisticsReporter.reportTokenEvent21502();
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, hence the InflateParams suppression; the
        // fragment container attaches the returned view.
        View view = inflater.inflate(LayoutIds.F2, null);
        // Subscriptions made here are released in onDestroy, and the timed statistics event
        // started here is also ended there.
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        AccountStatisticsReporter.startTimedEvent21300();
        return view;
    }

    @Override
    public void onDestroy() {
        eventManager.unsubscribeAll();
        AccountStatisticsReporter.endTimedEvent21300();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because loadRoles reads the isFriendCard, userId and
        // roleAdapter values it sets.
        initViews();
        loadContent();
    }

    @Override
    public void loadContent() {
        // loadContent is the base class's reload entry point and reruns loadRoles.
        loadRoles();
    }
}
