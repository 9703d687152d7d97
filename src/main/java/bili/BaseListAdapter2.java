package bili;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;

/**
 * Builds the rows of a home page list for one game (gameId): the page's MixedItemAdapter asks it
 * for typed views and item views. The role card presenter (host) and the page (fragment) feed the
 * rows; the card fragment last shown in a row is what the presenter's card callback returns.
 */
public abstract class BaseListAdapter2 implements ItemViewProvider, HomePageBaseFragment.RoleCardProvider {
    protected Context context;
    protected Activity activity;
    protected int gameId;
    protected HomePageBaseFragment fragment;
    protected BaseRoleCardPresenter host;
    protected boolean hasExtra;
    protected int tabType = -1;
    protected long ownerId;
    protected long currentUserId;
    protected int bottomOffset;
    protected boolean loading;
    private BaseRoleCardFragment roleCardFragment;

    public BaseListAdapter2(Context context, Activity activity, int gameId) {
        this.context = context;
        this.activity = activity;
        this.gameId = gameId;
    }

    /**
     * A page opened as a common guest (loaded), and every page of the new common edition (1002),
     * shows the game's tab home view; any other page the role card list.
     */
    public static BaseListAdapter2 create(Context context, Activity activity, int gameId, boolean loaded) {
        if (loaded || GameManager.isNewCommon()) {
            return new HomeTabAdapter(context, activity, gameId);
        }
        return new HomeListAdapter(context, activity, gameId);
    }

    public int getGameId() {
        return gameId;
    }

    public void setPresenter(BaseRoleCardPresenter presenter) {
        this.host = presenter;
    }

    /**
     * Your own page (owner is the current user) gets the extra entry of the role card.
     */
    public void setRoleInfo(long ownerId, long currentUserId) {
        this.ownerId = ownerId;
        this.currentUserId = currentUserId;
        this.hasExtra = ownerId != currentUserId;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setFragmentListener(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Rows of the subclass; the default hands the row to getView.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        rememberCard(view);
        return view;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Type 9, and every typed row while loading, is the loading row, as tall as the space left
     * under the header (bottomOffset) when that is known. Other typed rows are item rows.
     */
    @Override
    public View getTypedView(int viewType, int position, View convertView, ViewGroup parent) {
        if (viewType == 9 || loading) {
            View view = convertView;
            if (view == null || !Integer.valueOf(9).equals(view.getTag(ViewIds3.tag_game_id))) {
                view = LayoutInflater.from(context).inflate(ResourceIds5.loadingItemLayout, parent, false);
                view.setTag(ViewIds3.tag_game_id, 9);
            }
            if (bottomOffset > 0) {
                view.setMinimumHeight(bottomOffset);
            }
            return view;
        }
        View view = getItemView(position, convertView, parent);
        rememberCard(view);
        return view;
    }

    private void rememberCard(View view) {
        if (view instanceof BaseRoleCardFragment) {
            roleCardFragment = (BaseRoleCardFragment) view;
        }
    }

    @Override
    public BaseRoleCardFragment getRoleCardFragment() {
        return roleCardFragment;
    }

    @Override
    public int getLastGameId() {
        return gameId;
    }

    /**
     * Drops the card that the rows last showed. The presenter and the page stay: the presenter
     * hides the page on each refresh (refreshAll) and the rows are built again when it shows.
     */
    @Override
    public void release() {
        roleCardFragment = null;
    }
}
