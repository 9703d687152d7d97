/*
 * Shows one game card for a role: name, description, icon, background, level icon, three key/value
 * stats, role count, online state and role age. onCreateView inflates and binds the views, then
 * reads the GameInfoItem and role id from the arguments. onViewCreated then requests the card
 * using that role id, the current user id and the argument's game id. The callback parses the
 * response's gameList and binds the first item on the UI thread, or shows the error as a toast. A
 * long press on the root view starts a drag through the holder and helper passed to setDragHelper,
 * which therefore has to be called before the user can long-press.
 */
package com.tencent.gamehelper.ui.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import bili.ConfigHolder;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.EventCenter;
import bili.RoleCardNetScene;
import bili.IdRes;
import bili.NetSceneQueue;
import bili.DrawableIds3;
import bili.ImageLoader;
import bili.ImageViewLoader;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCardFragment extends Fragment {

    ImageView iconView;
    TextView gameNameView;
    TextView gameDescView;
    ImageView bgView;

    TextView key1View;
    TextView value1View;
    TextView key2View;
    TextView value2View;
    TextView key3View;
    TextView value3View;

    TextView roleCountView;

    LinearLayout infoLayout;

    LinearLayout key1Layout;
    LinearLayout key2Layout;
    LinearLayout key3Layout;

    //等级图标
    ImageView levelIconView;
    //是否在线
    TextView onlineView;
    //区服年龄
    TextView roleAgeView;
    ImageView hiddenIcon;

    /**
     * Only its gameId is used, to build the request. The card itself is filled from the response.
     */
    private GameInfoItem gameInfo;
    private long roleId;
    private View rootView;
    private ItemTouchHelper touchHelper;
    /**
     * Set by setDragHelper and handed to startDrag on a long press.
     */
    private RecyclerView.ViewHolder viewHolder;

    private NetEndListener roleCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject msgObj, Object reqData) {

            if (errCode == 0 && retCode == 0) {

                // If the response has no "data" object, getJSONObject throws and this empty object
                // stays. The parse then yields an empty list, and nothing is bound.
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject = msgObj.getJSONObject("data");
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Passing false lets a response with isRefreshChan 1 post ON_REFRESH_CHANNELS.
                final List list = parseGameList(jsonObject, false);
                // getActivity returns null once the fragment is detached; the result is then
                // dropped with no UI update.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (!list.isEmpty()) {
                                // Only the first parsed game is shown.
                                bindGameInfo(list.get(0));
                            }
                        }
                    });
                }
            }
            else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            TGTToast.showToast(errMsg);
                        }
                    });
                }
            }
        }
    };

    /**
     * Reads gameInfo, so it must run after onCreateView has read the arguments.
     */
    private void requestGameCard() {

        long userId = AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene netScene = new RoleCardNetScene(roleId, userId, 0L, gameInfo.gameId);
        netScene.setCallback(roleCallback);
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Must run before bindGameInfo, which writes into every field set here. The hidden icon always
     * starts hidden.
     */
    private void bindViews(View view) {

        gameNameView = view.findViewById(IdRes.game_name);
        gameDescView = view.findViewById(IdRes.game_desc);
        iconView = view.findViewById(IdRes.game_icon);
        bgView = view.findViewById(IdRes.game_bg);
        key1View = view.findViewById(IdRes.key1);
        value1View = view.findViewById(IdRes.key_value1);
        key2View = view.findViewById(IdRes.key2);
        value2View = view.findViewById(IdRes.key_value2);
        key3View = view.findViewById(IdRes.key3);
        value3View = view.findViewById(IdRes.key_value3);
        roleCountView = view.findViewById(IdRes.role_count);
        infoLayout = view.findViewById(IdRes.info_layout);
        key1Layout = view.findViewById(IdRes.key1_layout);
        key2Layout = view.findViewById(IdRes.key2_layout);
        key3Layout = view.findViewById(IdRes.key3_layout);
        levelIconView = view.findViewById(IdRes.game_level_icon);
        onlineView = view.findViewById(IdRes.online_state);
        roleAgeView = view.findViewById(IdRes.role_age);
        hiddenIcon = view.findViewById(IdRes.hidden_icon);
        hiddenIcon.setVisibility(View.GONE);

        rootView = view;

        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // touchHelper and viewHolder must already be set through setDragHelper. Returning
                // false reports the long click as not consumed.
                touchHelper.startDrag(viewHolder);
                return false;
            }
        });
    }

    /**
     * A JSONException on one element skips just that element. Any other exception, such as a null
     * jsonObject, ends parsing and returns whatever was collected so far. Example:
     * {"isRefreshChan":1,"gameList":[a,b]} with needRefreshChan false posts the event and returns
     * 2 items; with true, it returns 2 items and posts nothing.
     */
    public List<GameInfoItem> parseGameList(JSONObject jsonObject, boolean needRefreshChan) {

        List<GameInfoItem> list = new ArrayList<>();

        try {
            //需要刷新游戏频道
            int isRefreshChan = jsonObject.optInt("isRefreshChan", 0);
            if (isRefreshChan == 1 && !needRefreshChan) {
                //发送通知
                EventCenter.getInstance().postEvent(EventId.ON_REFRESH_CHANNELS);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("gameList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    try {

                        GameInfoItem gameInfoItem = GameInfoItem.initGameInfoFromJson(jsonArray.getJSONObject(i));
                        list.add(gameInfoItem);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * Arguments that are not a GameInfoItem are ignored. An empty name or description keeps the
     * view's current text. An empty icon or background is still passed to the loader, as an empty
     * string.
     */
    public void bindGameInfo(Object object) {

        if (object instanceof GameInfoItem) {

            GameInfoItem gameInfoItem = (GameInfoItem) object;

            if (!TextUtils.isEmpty(gameInfoItem.gameName)) {
                gameNameView.setText(gameInfoItem.gameName);
            }

            if (!TextUtils.isEmpty(gameInfoItem.gameDesc)) {
                gameDescView.setText(gameInfoItem.gameDesc);
            }

            if (!TextUtils.isEmpty(gameInfoItem.gameIcon)) {
                ImageViewLoader.displayImage(gameInfoItem.gameIcon, iconView);
            }
            else {
                ImageViewLoader.displayImage("", iconView);
            }

            if (!TextUtils.isEmpty(gameInfoItem.gameBgUrl)) {
                ImageViewLoader.loadWithOptions(gameInfoItem.gameBgUrl, bgView, ConfigHolder.secondaryConfig);
            }
            else {
                ImageViewLoader.loadWithOptions("", bgView, ConfigHolder.secondaryConfig);
            }

            // Loaded without an emptiness check, unlike the icon and background above.
            ImageViewLoader.loadInto(gameInfoItem.gameLevelIcon, levelIconView);

            // An empty key label hides its layout with INVISIBLE, so the slot keeps its space and
            // the other stats do not shift.
            if (!TextUtils.isEmpty(gameInfoItem.key1)) {
                key1View.setText(gameInfoItem.key1);
                key1Layout.setVisibility(View.VISIBLE);
            }
            else {
                key1Layout.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(gameInfoItem.key2)) {
                key2View.setText(gameInfoItem.key2);
                key2Layout.setVisibility(View.VISIBLE);
            }
            else {
                key2Layout.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(gameInfoItem.key3)) {
                key3View.setText(gameInfoItem.key3);
                key3Layout.setVisibility(View.VISIBLE);
            }
            else {
                key3Layout.setVisibility(View.INVISIBLE);
            }

            // A missing value shows "--", while its label is handled independently above.
            if (!TextUtils.isEmpty(gameInfoItem.keyValue1)) {
                value1View.setText(gameInfoItem.keyValue1);
            }
            else {
                value1View.setText("--");
            }

            if (!TextUtils.isEmpty(gameInfoItem.keyValue2)) {
                value2View.setText(gameInfoItem.keyValue2);
            }
            else {
                value2View.setText("--");
            }

            if (!TextUtils.isEmpty(gameInfoItem.keyValue3)) {
                value3View.setText(gameInfoItem.keyValue3);
            }
            else {
                value3View.setText("--");
            }

            if (!TextUtils.isEmpty(gameInfoItem.roleCount)) {
                roleCountView.setText(gameInfoItem.roleCount);
            }
            else {
                // An empty role count shows "0".
                roleCountView.setText("0");
            }

            //是否在线
            if (gameInfoItem.gameOnline == 1) {
                onlineView.setText("在线");
                if (getActivity() != null) {
                    Drawable drawable = getActivity().getResources().getDrawable(DrawableIds3.ic_online);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first. Without bounds, the icon would not appear.
                    drawable.setBounds(0 , 0 , drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    onlineView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            else {
                onlineView.setText("离线");
                if (getActivity() != null) {
                    Drawable drawable = getActivity().getResources().getDrawable(DrawableIds3.ic_offline);
                    drawable.setBounds(0 , 0 , drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    onlineView.setCompoundDrawables(drawable, null, null, null);
                }
            }

            //区服年龄
            if (TextUtils.isEmpty(gameInfoItem.roleAge)) {
                // GONE collapses the view's space when there is no role age.
                roleAgeView.setVisibility(View.GONE);
            }
            else {
                roleAgeView.setText(gameInfoItem.roleAge);
                roleAgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Supplies the objects the long-press handler needs; it must be called before the first long
     * press.
     */
    public void setDragHelper(RecyclerView.ViewHolder vh, ItemTouchHelper helper) {

        viewHolder = vh;
        touchHelper = helper;
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With a null parent, the layout's root layout params are not applied.
        View view = inflater.inflate(LayoutRes.fragment_game_card, null);
        bindViews(view);

        // Arguments must be present and carry "gameCardInfo". A missing "roleId" reads as 0.
        gameInfo = (GameInfoItem) getArguments().getSerializable("gameCardInfo");
        roleId = getArguments().getLong("roleId");

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts only after the views exist, so its callback has something to bind to.
        requestGameCard();
    }
}
