/*
 * Reuses FocusMomentFragment's moment list for a club page and exposes its recycler view as the
 * scrollable view. When the base class asks for an adapter, it builds a
 * ClubMainMomentRecyclerAdapter over the shared queryParams and fills in the club id and income
 * type from the cached contact. It also swaps the list's first item decoration for a club divider.
 * If no positive club id turns up, the empty view is switched to its failure state shortly
 * afterwards.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bili.DrawableIds3;
import bili.LayoutIds;
import bili.ViewIds3;
import bili.ScrollableViewProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

public class ClubMainFragment extends FocusMomentFragment implements ScrollableViewProvider {


        /**
         * An owner (type 1) also sets momentIncomeType to 7, while a member (type 2) sets only
         * clubid. Example: with no club info and clubid left at 0, the failure view is shown 50 ms
         * later on the UI thread.
         */
        private void syncClubInfo() {
            AppContact appContact = AppContactManager.getInstance().getAppContact(queryParams.friendUserId);
            ClubContactInfo clubContactInfo = null;
            if (appContact != null && appContact.f_clubType == 1) {
                clubContactInfo = ClubContactInfo.parseOwerInfo(appContact.f_clubinfo,queryParams.friendUserId);
                queryParams.momentIncomeType = 7;
            } else if (appContact != null && appContact.f_clubType == 2) {
                clubContactInfo = ClubContactInfo.parseMemberInfo(appContact.f_clubinfo,queryParams.friendUserId);
            }

            if (null != clubContactInfo) {
                queryParams.clubid = clubContactInfo.cludid;
            }

            if (queryParams.clubid < 1) {
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyView();

                    }
                }, 50);
            }


        }

    private void showEmptyView() {
        // findViewOrNull may return null, for instance before the layout exists, and then nothing
        // is shown.
        View emptyView = findViewOrNull(ViewIds3.empty_view);
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.wait_loading).setVisibility(View.GONE);
            emptyView.findViewById(ViewIds3.loading_failed).setVisibility(View.VISIBLE);
        }
    }
        @Override
    protected FocusMomentRecyclerAdapter createAdapter(int momentSourceType)
    {
        ClubMainMomentRecyclerAdapter recyclerAdapter =  new ClubMainMomentRecyclerAdapter(getActivity(), this.recyclerView, this.queryParams);

        // Fills clubid and momentIncomeType on the same queryParams object that was handed to the
        // adapter just above.
        syncClubInfo();

        RecyclerView.ItemDecoration itemDecoration = new ClubDividerItemDecoration(this.getContext(), DrawableIds3.club_one_pixel_height,DrawableIds3.club_segment_area);
        // Relies on a decoration already sitting at index 0; RecyclerView throws if the index is
        // out of range.
        recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(itemDecoration);

        return recyclerAdapter;
    }


        @Override
        protected int getLazyLayoutId() {
            return LayoutIds.fragment_club_main;
        }

        @Override
        public View getView3() {
                View contentView = getContentView();
                if (contentView != null) {
                        return contentView.findViewById(ViewIds3.recycler_view);
                }
                return recyclerView;
        }
}
