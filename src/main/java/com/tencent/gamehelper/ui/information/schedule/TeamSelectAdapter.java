/*
 * Backs a RecyclerView list of teams whose rows toggle a check mark, and keeps its own list of
 * chosen teams in step with those taps. A team counts as chosen if it equals a stored entry or
 * shares its clubid, so selections passed in as other objects still match the listed teams. Each
 * row's position is stored as its check view's tag at bind time, so the click listener, set once
 * per holder, can find its team. getSelectedItems reads the result back against the current team
 * list.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bili.ViewIds;
import bili.LayoutIds;
import bili.ImageLoader;
import bili.ImageViewLoader;

import com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo;

import java.util.ArrayList;

public class TeamSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CourseTeaminfo> teams;
    /**
     * Private copy of the chosen teams: the constructor and updateData copy the caller's entries
     * into it, so taps here leave the caller's list unchanged.
     */
    private ArrayList<CourseTeaminfo> selectedTeams = new ArrayList<>(0);

    public TeamSelectAdapter(Context context, ArrayList<CourseTeaminfo> teams, ArrayList<CourseTeaminfo> selectedTeams) {
        this.context = context;
        // The team list is held by reference, not copied, and a null list shows as zero rows.
        this.teams = teams;
        this.selectedTeams.clear();
        //复制已选队伍
        if (selectedTeams != null) {
            this.selectedTeams.addAll(selectedTeams);
        }
    }

    @Override
    public int getItemCount() {
        return this.teams == null ? 0 : this.teams.size();
    }


    /**
     * Walks the current team list in order and returns each team that equals a stored selection or
     * shares a clubid with one. Selections whose team is no longer listed are left out, and the
     * returned objects are the listed ones, not the stored ones.
     */
    public ArrayList<CourseTeaminfo> getSelectedItems() {
        ArrayList<CourseTeaminfo> validSelectedTeams = new ArrayList<>(0);
        if (this.teams != null) {
            for (CourseTeaminfo team : this.teams) {
                if (team != null) {
                    if (this.selectedTeams.contains(team)) {
                        validSelectedTeams.add(team);
                    } else {
                        for (CourseTeaminfo selectedTeam : this.selectedTeams) {
                            if (selectedTeam != null && selectedTeam.clubid == team.clubid) {
                                validSelectedTeams.add(team);
                            }
                        }
                    }
                }
            }
        }
        return validSelectedTeams;
    }

    public void clearSelection() {
        this.selectedTeams.clear();
        // Rebinding every row lets onBindViewHolder clear each check mark, since selectedTeams is
        // now empty.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder rawHolder, final int position) {
        CourseTeaminfo team = this.teams.get(position);
        if (rawHolder instanceof TeamViewHolder) {
            final TeamViewHolder holder = ((TeamViewHolder) rawHolder);
            holder.nameView.setText(team.teamname);
            // The click listener is created once per holder, so it reads the row's current
            // position from this tag rather than capturing one.
            holder.checkView.setTag(position);
            //加载队伍头像
            ImageViewLoader.loadInto(team.teamavatar, holder.avatarView);

            // Holders are recycled, so the mark is reset before matching by clubid; otherwise a
            // reused row would keep the previous team's check.
            holder.checkView.setSelected(false);
            if (this.selectedTeams != null && this.selectedTeams.size() > 0) {
                for (CourseTeaminfo selectedTeam : this.selectedTeams) {
                    if (selectedTeam != null && selectedTeam.clubid == team.clubid) {
                        holder.checkView.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.teamSelectItem, parent, false);
        final TeamViewHolder holder = new TeamViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check view is flipped first, and its new state decides whether the team is
                // added to or removed from selectedTeams.
                holder.checkView.setSelected(!holder.checkView.isSelected());

                Object result = holder.checkView.getTag();
                CourseTeaminfo validTeam = null;
                // A missing or non-Integer tag leaves validTeam null, and the tap then changes
                // only the check mark.
                if (teams != null && result instanceof Integer) {
                    int position = (Integer) result;
                    if (position >= 0) {
                        validTeam = teams.get(position);
                    }
                }

                if (holder.checkView.isSelected()) {
                    // A team is added only when no stored entry equals it or shares its clubid, so
                    // a tap never stores the same club twice.
                    if (validTeam != null && !selectedTeams.contains(validTeam)) {
                        boolean isContained = false;
                        for (CourseTeaminfo selectedTeam : selectedTeams) {
                            if (selectedTeam != null && selectedTeam.clubid == validTeam.clubid) {
                               isContained = true;
                            }
                        }
                        if (isContained == false) {
                            selectedTeams.add(validTeam);
                        }
                    }
                } else {
                    if (validTeam != null) {
                        if (selectedTeams.contains(validTeam)) {
                            // Removal tries the exact object first, then the first entry with the
                            // same clubid, which covers selections handed in as different objects.
                            selectedTeams.remove(validTeam);
                        } else {
                            for (CourseTeaminfo selectedTeam : selectedTeams) {
                                if (selectedTeam != null && selectedTeam.clubid == validTeam.clubid) {
                                    selectedTeams.remove(selectedTeam);
                                    // Leaving the loop right after the removal stops the for-each
                                    // from going on over a list it has just changed, which would
                                    // throw ConcurrentModificationException.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        return holder;
    }

    class TeamViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView checkView;
        public ImageView avatarView;

        public TeamViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(ViewIds.teamName);
            this.checkView = itemView.findViewById(ViewIds.teamCheck);
            this.avatarView = itemView.findViewById(ViewIds.teamAvatar);
        }
    }

    /**
     * Replaces both the team list and the stored selection, then redraws every row; a null
     * selection leaves nothing chosen.
     */
    public void updateData(ArrayList<CourseTeaminfo> teams, ArrayList<CourseTeaminfo> selectedTeams) {
        this.teams = teams;
        this.selectedTeams.clear();
        if (selectedTeams != null) {
            this.selectedTeams.addAll(selectedTeams);
        }
        notifyDataSetChanged();
    }
}
