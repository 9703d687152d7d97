/*
 * Shows a league's score table as a list. The ScoreNav list from the LEAGUE_SCORE argument is
 * copied in behind a synthetic header entry, and a two-type adapter draws the header layout for
 * that entry and a ranked score row for each other item. When asked for the scrollable view, the
 * fragment also hands its list view to a parent LeagueScoreNavFragment.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bili.ColorIds;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.ScoreItem;
import bili.ViewFinder;

import com.tencent.gamehelper.ui.league.leaguemodel.ScoreNav;

import java.util.ArrayList;
import java.util.List;

public class LeagueScoreFragment extends LeagueContentFragment
{
    private ListView listView;
    private BaseAdapter adapter;
    private List<ScoreItem> scoreItems = new ArrayList<ScoreItem>();

    /**
     * Needs the LEAGUE_SCORE argument and an adapter, so onCreateView calls it after initListView.
     * Clearing first means a second call does not duplicate rows.
     */
    private void fillScores()
    {
        Bundle bundle = getArguments();
        ScoreNav scoreNav = (ScoreNav)bundle.getSerializable("LEAGUE_SCORE");
        scoreItems.clear();
        // an item with a negative id is shown as the header row
        scoreItems.add(new ScoreItem(-1));
        scoreItems.addAll(scoreNav.list);
        adapter.notifyDataSetChanged();
    }

    private void initListView(View view)
    {
        listView = (ListView) view.findViewById(IdRes.scoreList);
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns null before the view exists. As a side effect it registers the score list with the
     * parent when that parent is a LeagueScoreNavFragment.
     */
    @Override
    public View getScrollableView()
    {
        if (getView() == null)
        {
            return null;
        }

        View view = getView().findViewById(IdRes.scoreList);
        Fragment parentFragment = getParentFragment();

        if (parentFragment != null && parentFragment instanceof LeagueScoreNavFragment &&
                view != null && view instanceof ListView)
        {
            LeagueScoreNavFragment navFragment = (LeagueScoreNavFragment)parentFragment;
            navFragment.setListView((ListView) view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentLeagueScore, null);
        initListView(view);
        fillScores();
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class ScoreAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return scoreItems.size();
        }

        @Override
        public Object getItem(int position) {
            return scoreItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Type 0 is the header entry and type 1 is every score row; with two view types the list
         * recycles each layout only into rows of its own type.
         */
        @Override
        public int getItemViewType(int position) {
            ScoreItem scoreItem = scoreItems.get(position);
            return scoreItem.id < 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreItem scoreItem = scoreItems.get(position);
            int viewType = getItemViewType(position);

            // Recycled views always come from the same type, so inflating only when convertView is
            // null gives each row the right layout.
            if (convertView == null)
            {
                if (viewType == 0) {
                    convertView = LayoutInflater.from(getActivity()).inflate(LayoutIds.leagueScoreHeader, null);
                }
                else {
                    convertView = LayoutInflater.from(getActivity()).inflate(LayoutIds.leagueScoreItem, null);
                }
            }

            // The header layout needs no binding; only score rows are filled.
            if (viewType > 0) {

                TextView rankView = (TextView) ViewFinder.get(convertView, IdRes.scoreRank);
                ImageView iconView = (ImageView) ViewFinder.get(convertView, IdRes.scoreIcon);
                ImageView starView = (ImageView) ViewFinder.get(convertView, IdRes.scoreStar);
                TextView nameView = (TextView) ViewFinder.get(convertView, IdRes.scoreName);
                TextView score1View = (TextView) ViewFinder.get(convertView, IdRes.scoreFirst);
                TextView score2View = (TextView) ViewFinder.get(convertView, IdRes.scoreSecond);
                TextView score3View = (TextView) ViewFinder.get(convertView, IdRes.scoreThird);

                ImageViewLoader.loadInto(scoreItem.iconUrl, iconView);
                ImageViewLoader.loadInto(scoreItem.starUrl, starView);

                // The header sits at position 0, so the position is the rank: position 1 shows
                // rank 1, and positions 1 to 3 get the top rank color.
                rankView.setText("" + position);
                if (position <= 3)
                {
                    rankView.setTextColor(getResources().getColor(ColorIds.rankTop));
                }
                else
                {
                    rankView.setTextColor(getResources().getColor(ColorIds.rankNormal));
                }
                nameView.setText(scoreItem.name);
                score1View.setText("" + scoreItem.firstScore);
                score2View.setText("" + scoreItem.secondScore);
                score3View.setText("" + scoreItem.thirdScore);
            }

            return convertView;
        }
    }

}
