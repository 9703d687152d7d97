/*
 * Keeps role card data for a view and updates the view's state on the main thread. registerEvents
 * subscribes to role add, delete and modify events and to account switches; role events make an
 * active view visible, while an account switch falls to the default branch. Cached card JSON
 * gathers in a list, and background RoleCardRequests report back through two listeners that
 * disable or hide the view. release drops the view and unsubscribes.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.model.RoleCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RoleCardWatcher implements GameEventListener {

    private EventSubscriptions eventBus;
    public ViewStateControl view;
    /**
     * Bound to the main looper, so every view change below runs on the main thread even when a
     * network callback arrives elsewhere.
     */
    public Handler handler;

    public RoleCardWatcher(ViewStateControl view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    public static RoleCardWatcher create(ViewStateControl view) {
        return new RoleCardWatcher(view);
    }

    /**
     * Clearing view first means runnables already posted find null and skip their update.
     */
    public void release() {
        if (this.view != null) {
            this.view = null;
        }
        unregisterEvents();
    }

    /**
     * Each call replaces eventBus with a new subscription set, and unregisterEvents acts only on
     * the one stored last.
     */
    public void registerEvents() {
        eventBus = new EventSubscriptions();
        this.eventBus.subscribe(EventId.ON_STG_ROLE_ADD, this);
        this.eventBus.subscribe(EventId.ON_STG_ROLE_DEL, this);
        this.eventBus.subscribe(EventId.ON_STG_ROLE_MOD, this);
        this.eventBus.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * Does nothing if registerEvents was never called.
     */
    public void unregisterEvents() {
        EventSubscriptions eventSubscriptions = this.eventBus;
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribeAll();
        }
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                ViewStateControl viewStateControl = this.view;
                if (viewStateControl == null) {
                    return;
                }
                // Activity is checked when the event arrives; the posted runnable reads view again
                // because release may clear it before the runnable runs.
                if (viewStateControl.isActive()) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewStateControl currentView = RoleCardWatcher.this.view;
                            if (currentView != null) {
                                currentView.setVisible(true);
                            }
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Both grow through loadRoleCard; the map gives the role id for a JSON string, and equal
     * strings keep the role id loaded last.
     */
    List<String> roleCardJsons = new ArrayList<>();
    Map<String, Long> roleIdByJson = new HashMap<>();

    public void clearRoles() {
        // Only the list is cleared; roleIdByJson keeps its entries.
        this.roleCardJsons.clear();
    }

    public void loadRoleCard(long roleId, int gameId) {
        String jsonData;
        RoleCard roleCardByRoleId = RoleCardManager.getInstance().getRoleCardByRoleId(roleId, gameId);
        // Only a cached card with non-empty JSON is added; otherwise the list is unchanged.
        if (roleCardByRoleId != null && !TextUtils.isEmpty(jsonData = roleCardByRoleId.f_jsonData)) {
            this.roleCardJsons.add(jsonData);
            this.roleIdByJson.put(jsonData, Long.valueOf(roleId));
        }
    }

    public void addEmptyEntry() {
        // The empty string gets no entry in roleIdByJson.
        this.roleCardJsons.add("");
    }

    /**
     * Ignores every result argument: any completion, success or failure, disables the view.
     */
    private NetEndListener refreshCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int i, int i2, String str, JSONObject jSONObject, Object obj) {
            RoleCardWatcher.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewStateControl currentView = RoleCardWatcher.this.view;
                    if (currentView != null) {
                        currentView.setEnabled(false);
                    }
                }
            });
        }
    };

    public void fetchRole(String str, long id, int gameId, boolean doRefresh, int count) {
        // The cached card is read right away, before any refresh request is sent.
        loadRoleCard(id, gameId);

        if (doRefresh) {
            RoleCardRequest roleCardRequest = new RoleCardRequest(gameId, id, count);
            roleCardRequest.setCallback(this.refreshCallback);
            SceneCenter.getInstance().sendInBackground(roleCardRequest);
        }
    }

    /**
     * Returns the live list, so callers see later additions and clears.
     */
    public List<String> getRoleCardJsons() {
        return this.roleCardJsons;
    }

    /**
     * Like refreshCallback it ignores the result, but hides the view instead.
     */
    private NetEndListener roleCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int i, int id, String s, JSONObject obj, Object obj2) {
            RoleCardWatcher.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewStateControl currentView = RoleCardWatcher.this.view;
                    if (currentView != null) {
                        currentView.setVisible(false);
                    }
                }
            });
        }
    };

    public void requestRoleList(String str, long roleId, int gameId) {
        // Always asks for a count of 3.
        sendRoleRequest(str, roleId, gameId, 3);
    }

    public void sendRoleRequest(String str, long roleId, int gameId, int count) {
        RoleCardRequest roleCardRequest = new RoleCardRequest(gameId, roleId, count);
        roleCardRequest.setCallback(this.roleCallback);
        SceneCenter.getInstance().sendInBackground(roleCardRequest);
    }

    public void refreshRole(String str, long roleId, int gameId, boolean doRefresh) {
        fetchRole(str, roleId, gameId, doRefresh, 3);
    }
}
