/*
 * Builds the list rows for the fragment's items, taking each row's kind from
 * fragment.getTabIndex(position). A view is created only when there is no recycled one or the
 * recycled one is tagged with another game id. The bind step then checks the view class for most
 * kinds and builds a new view where it differs, feeds in the fragment, data and listeners, and
 * tags the result with gameId for the next recycle check. Role-card rows read a RoleCardItem and
 * the fragment's HomePageInfo to decide highlighting and which roles to pass.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHonorView;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NZRoleBottomView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseListAdapter2 implements View.OnClickListener {
    public HomeListAdapter(Context context, Activity activity, int gameId) {
        super(context, activity, gameId);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Kinds not listed below get no create or bind branch: a recycled view is returned as it
        // is, and a new row returns null.
        int type = fragment.getTabIndex(position);
        // a recycled view that was built for another game is not reused
        boolean diffGame = false;
        Object tag;
        // Only an Integer tag is compared, so a recycled view with no game tag counts as the same
        // game and is reused.
        if ((convertView != null) && ((tag = convertView.getTag(ViewIds3.tag_game_id)) != null)
            && (tag instanceof Integer))
            diffGame = ((Integer) tag) != gameId;
        // The fragment's role count is used as the card style for every role card built or checked
        // below.
        int cardStyle = fragment.getRoleCount();
        // Creation step. It runs only for a missing view or one from another game; the bind step
        // still checks the class, because a same-game recycled view may belong to another kind.
        if ((convertView == null) || diffGame) {
            if (type == 1) {
                view = BaseRoleCardView.createCardView(gameId, cardStyle, context);
            } else if (type == 4) {
                view = BaseHonorView.create(context, gameId, parent);
            } else if (type == 7) {
                view = BaseBattleView.createBattleView(activity, context, gameId, parent);
            } else if (type == 15) {
                view = BaseBattleTitleView.createTitleView(context, gameId, parent);
            } else if (type == 10) {
                view = LayoutInflater.from(context).inflate(LayoutIds.item_no_data, parent, false);
            } else if (type == 11) {
                view = LayoutInflater.from(context).inflate(LayoutIds.item_more, parent, false);
            } else if (type == 30) {
                // The view gets its child views at creation, before the bind step calls
                // setFragment and refreshRoles on it.
                NZRoleBottomView nzRoleBottomView = NZRoleBottomView.create(context);
                nzRoleBottomView.ensureChildViews(context);
                view = nzRoleBottomView;
            } else if (type == 31) {
                view = BaseRoleCardView.createCardView(gameId, cardStyle, context);
            }
        }
        if (view != null) {
            if (type == 1) {
                List<String> datas = new ArrayList<>();
                // Type 1 and type 31 rows cast the fragment's item to RoleCardItem, so another
                // item class there throws ClassCastException; null roles become an empty list.
                RoleCardItem item = (RoleCardItem) this.fragment.getItemAt(position);
                if (item.roles != null)
                    datas = item.roles;
                BaseRoleCardView cardView;
                if (view instanceof BaseRoleCardView) {
                    cardView = (BaseRoleCardView) view;
                    // A reused card whose getCardStyle differs from the current role count is
                    // replaced by a newly created card.
                    if (cardView.getCardStyle() != cardStyle) {
                        cardView = BaseRoleCardView.createCardView(gameId, cardStyle, context);
                    }
                } else {
                    cardView = BaseRoleCardView.createCardView(gameId, cardStyle, context);
                }
                HomePageInfo info = fragment.getHomePageInfo();
                // Highlighting is on only when the page info's ownerId matches the current user
                // id.
                boolean owner = info.ownerId == info.getCurrentUserId();
                cardView.setHighlighted(owner);
                cardView.setHomePageFragment(fragment);
                cardView.setCardHost(host);
                cardView.setHasExtra(hasExtra);
                cardView.setListener(host);
                List<Object> list = new ArrayList<>();
                // The first role is left out of the list, while the full count goes to the card
                // separately: roles [a, b, c] give the list [b, c] and a count of 3.
                for (int i = 1; i < datas.size(); i++) {
                    list.add(datas.get(i));
                }
                // For the owner without hasExtra, an EmptyHolder82 is appended, so [a, b, c]
                // becomes [b, c, EmptyHolder82].
                if (owner && !hasExtra) {
                    list.add(new EmptyHolder82());
                }
                // With no roles, setCardDataWithItems is skipped, and a reused card is not given
                // new data.
                if (datas.size() > 0) {
                    cardView.setCardDataWithItems(fragment.getRoleKey(), gameId, datas.size(), position, list);
                }
                // The "no_role" tag follows the item's own type 4, not the row type; otherwise it
                // is cleared so a reused card does not keep an old mark.
                if (item.type == 4) {
                    cardView.setTag("no_role");
                } else {
                    cardView.setTag(null);
                }
                view = cardView;
            } else if (type == 11) {
                // Tapping a type 11 row reloads the fragment's data; a new listener is set on
                // every bind.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.reloadData();
                    }
                });
            } else if (type == 4) {
                BaseHonorView headerView;
                if (view instanceof BaseHonorView) {
                    headerView = (BaseHonorView) view;
                } else {
                    headerView = BaseHonorView.create(context, gameId, parent);
                }
                if (headerView != null) {
                    headerView.setFragment(this.fragment);
                    headerView.initViews(view);
                    view = headerView;
                }
            } else if (type == 7) {
                BaseBattleView battleView;
                if (view instanceof BaseBattleView) {
                    battleView = (BaseBattleView) view;
                } else {
                    battleView = BaseBattleView.createBattleView(activity, context, gameId, parent);
                }
                if (battleView != null) {
                    battleView.setHomePageFragment(fragment);
                    battleView.onContentBound(position, view);
                    view = battleView;
                }
            } else if (type == 15) {
                BaseBattleTitleView battleTitleView;
                if (view instanceof BaseBattleTitleView) {
                    battleTitleView = (BaseBattleTitleView) view;
                } else {
                    battleTitleView = BaseBattleTitleView.createTitleView(context, gameId, parent);
                }
                if (battleTitleView != null) {
                    battleTitleView.setHomePageFragment(fragment);
                    battleTitleView.onContentBound(view);
                    view = battleTitleView;
                }
            } else if (type == 30) {
                NZRoleBottomView nzRoleBottomView;
                if (view instanceof NZRoleBottomView) {
                    nzRoleBottomView = (NZRoleBottomView) view;
                } else {
                    nzRoleBottomView = NZRoleBottomView.create(context);
                    nzRoleBottomView.ensureChildViews(context);
                }
                nzRoleBottomView.setFragment(fragment);
                nzRoleBottomView.refreshRoles(context);
                view = nzRoleBottomView;
            } else if (type == 31) {
                List<String> datas = new ArrayList<>();
                RoleCardItem item = (RoleCardItem) this.fragment.getItemAt(position);
                if (item.roles != null)
                    datas = item.roles;
                BaseRoleCardView cardView;
                if (view instanceof BaseRoleCardView) {
                    cardView = (BaseRoleCardView) view;
                } else {
                    cardView = BaseRoleCardView.createCardView(gameId, cardStyle, context);
                }
                // Type 31 rows always carry the "no_role" tag, unlike type 1, which takes it from
                // item.type.
                cardView.setTag("no_role");
                cardView.setHomePageFragment(fragment);
                // The height is the status bar height minus the fragment's top padding; for
                // example, 72 and 24 give 48.
                cardView.setNoRoleHeight(DeviceInfoHelper.getStatusBarHeight(context) - this.fragment.getTopPadding());
                HomePageInfo info = fragment.getHomePageInfo();
                boolean owner = info.ownerId == info.getCurrentUserId();
                cardView.setHighlighted(owner);
                if (datas.size() > 0) {
                    // Only the first role is passed, together with the total count: [a, b] passes
                    // a and 2.
                    cardView.setCardData(datas.get(0), gameId, datas.size(), position);
                }
                view = cardView;
            }
            // Every non-null result is tagged with this adapter's gameId, which the recycle check
            // at the top reads on a later call.
            view.setTag(ViewIds3.tag_game_id, gameId);
        }
        return view;
    }


    /**
     * Does nothing; the only click listener this class sets is the type 11 reload.
     */
    @Override
    public void onClick(View view) {

    }
}
