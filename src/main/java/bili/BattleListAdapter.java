/*
 * Supplies the item views of a list whose rows come from dataProvider, picked by item type: static
 * and clickable rows come from layouts, and the others are role cards, battle views and battle
 * titles. bindItemView first decides whether the recycled view may be reused, creates a new view
 * for the item type when needed, then binds the data and returns the view. Each non-null view it
 * returns carries the adapter's cardHost under ViewIds3.cardHostTag, and the next call reads that
 * tag to reject views built for another host. Role cards also use up one-shot state from the
 * provider's opt item, so the order in which positions are bound matters.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.List;

public class BattleListAdapter extends BaseListAdapter2 {
    public BattleListAdapter(Context context, Activity activity, int i) {
        super(context, activity, i);
    }

    @Override
    public View bindItemView(int i, View view, ViewGroup viewGroup) {
        BaseRoleCardView cardView;
        // A view starts as reusable; only a view with an Integer host tag that differs from
        // cardHost is marked not reusable, so an untagged view is kept. With cardHost 2, a view
        // tagged 3 is rebuilt, while a view tagged 2 or with no tag is reused.
        boolean reusable = true;
        int itemType = this.dataProvider.getItemType(i);
        // a view tagged with another card host is rebuilt
        if (!(view == null || !(view.getTag(ViewIds3.cardHostTag) instanceof Integer) || ((Integer) view.getTag(ViewIds3.cardHostTag)).intValue() == this.cardHost)) {
            reusable = false;
        }
        int cardStyle = this.dataProvider.getCardStyle();
        // Types other than 10, 11, 13, 14 and 16 create nothing here, so a null view stays null
        // and is returned as is.
        if (view == null || !reusable) {
            if (itemType != 10) {
                if (itemType == 11) {
                    view = LayoutInflater.from(this.context).inflate(LayoutIds.clickableItemLayout, viewGroup, false);
                } else if (itemType == 13) {
                    view = BaseRoleCardView.createCardView(this.cardHost, cardStyle, this.context);
                } else if (itemType == 14) {
                    view = BaseBattleView.createBattleView(activity, this.context, this.cardHost, viewGroup);
                } else if (itemType == 16) {
                    view = BaseBattleTitleView.createTitleView(this.context, this.cardHost, viewGroup);
                }
            } else {
                view = LayoutInflater.from(this.context).inflate(LayoutIds.staticItemLayout, viewGroup, false);
            }
        }
        if (view != null) {
            if (itemType == 11) {
                // A click on a type 11 row goes to the provider, and the row's position is not
                // passed along.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BattleListAdapter.this.dataProvider.handleClickableItem();
                    }
                });
            } else {
                String noRoleTag = "no_role";
                if (itemType != 16) {
                    if (itemType != 13) {
                        if (itemType == 14) {
                            // A recycled view that is not a BaseBattleView is replaced by a new
                            // one, but onContentBound still gets the original view argument.
                            BaseBattleView battleView = view instanceof BaseBattleView ? (BaseBattleView) view : BaseBattleView.createBattleView(activity, this.context, this.cardHost, viewGroup);
                            if (battleView != null) {
                                battleView.setHomePageFragment(this.dataProvider);
                                battleView.onContentBound(i, view);
                                view = battleView;
                            }
                        }
                    } else {
                        // The list defaults to empty, so a role item without roles binds no card
                        // data.
                        List roles = new ArrayList();
                        // Items of type 13 are cast to RoleCardItem without a check.
                        RoleCardItem roleInfo = (RoleCardItem) this.dataProvider.getItem(i);
                        List<String> list = roleInfo.roles;
                        if (list != null) {
                            roles = list;
                        }
                        if (view instanceof BaseRoleCardView) {
                            cardView = (BaseRoleCardView) view;
                            // A recycled card with a different style is discarded, so a style
                            // change in the provider takes effect at the next bind.
                            if (cardView.getCardStyle() != cardStyle) {
                                cardView = BaseRoleCardView.createCardView(this.cardHost, cardStyle, this.context);
                            }
                        } else {
                            cardView = BaseRoleCardView.createCardView(this.cardHost, cardStyle, this.context);
                        }
                        cardView.setHighlighted(this.dataProvider.getHighlightState().isHighlighted());
                        cardView.setHomePageFragment(this.dataProvider);
                        cardView.setCardHost(this.roleCardContainer);
                        cardView.setHasExtra(this.hasExtra);
                        cardView.setListener(this.roleCardContainer);
                        GameBattleAct2OptItem optItem = this.dataProvider.getOptItem();
                        // The opt item is read once per bind. An enabled flag wins and is cleared;
                        // otherwise a non-empty label is copied and then cleared; otherwise the
                        // item's own extra data is used. So only the first role card bound after
                        // the flag or label is set receives it.
                        if (optItem.enabled) {
                            optItem.enabled = false;
                            cardView.setExtraData(new Object());
                        } else if (!TextUtils.isEmpty(optItem.label)) {
                            cardView.setExtraData(new StringBuilder(optItem.label));
                            optItem.label = "";
                        } else {
                            cardView.setExtraData(roleInfo.extraData);
                        }
                        List<Object> items = new ArrayList<>();
                        for (int i2 = 0; i2 < roles.size(); i2++) {
                            items.add(roles.get(i2));
                        }
                        // The first role is passed as the card's main value, along with the count
                        // and the full copied list, and an empty list skips this call.
                        if (roles.size() > 0) {
                            cardView.setCardDataWithItems((String) roles.get(0), this.cardHost, roles.size(), i, items);
                        }
                        // Type 4 gets the "no_role" plain tag, which is separate from the keyed
                        // host tag set at the end.
                        if (roleInfo.type == 4) {
                            cardView.setTag(noRoleTag);
                        } else {
                            cardView.setTag(null);
                        }
                        cardView.bindClickListener();
                        view = cardView;
                    }
                } else {
                    // Title views follow the same replacement rule as battle views, but here
                    // onContentBound takes only the view.
                    BaseBattleTitleView titleView = view instanceof BaseBattleTitleView ? (BaseBattleTitleView) view : BaseBattleTitleView.createTitleView(this.context, this.cardHost, viewGroup);
                    if (titleView != null) {
                        titleView.setHomePageFragment(this.dataProvider);
                        titleView.onContentBound(view);
                        view = titleView;
                    }
                }
            }
            // Records the host for the reuse check at the next bind, and this happens for every
            // type that produced a view, including 10.
            view.setTag(ViewIds3.cardHostTag, Integer.valueOf(this.cardHost));
        }
        return view;
    }
}
