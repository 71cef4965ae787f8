/*
 * Shows the items of one TeamsGroup as rows, one row per entry in the group's item list, each row
 * using the row_item_player layout. Only entries whose class is exactly PlayerItem get a name, an
 * info line and a picture. The name is dimmed when the data came from the cache. TeamParentAdapter
 * builds a new instance of this adapter for every team card it binds.
 */
package com.fenvivio.modules.teams.team;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.PlayerItem;
import com.fenvivio.data.TeamsGroup;
import com.fenvivio.utils.Utils;

public class TeamChildAdapter extends RecyclerView.Adapter<TeamChildAdapter.ViewHolder> {

    /**
     * Source of the rows; getItemCount and onBindViewHolder both index into its item list.
     */
    private TeamsGroup teamsGroup;
    /**
     * When true, each bound row's name is drawn at half opacity to mark the data as cached.
     */
    private boolean isFromCache;

    public TeamChildAdapter(TeamsGroup teamsGroup, boolean isFromCache) {
        this.teamsGroup = teamsGroup;
        this.isFromCache = isFromCache;
    }

    @Override
    public TeamChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_player, parent, false);
        return new TeamChildAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamChildAdapter.ViewHolder holder, int position) {
        // Class names must match exactly, so a subclass of PlayerItem is not filled in here.
        if (teamsGroup.getTeamItems().get(position).getClass().getName().equals(PlayerItem.class.getName())) {
            PlayerItem playerItem = (PlayerItem) teamsGroup.getTeamItems().get(position);
            holder.name.setText(playerItem.getPlayerName());
            String countryAndShirtNumber = "";
            // A shirt number of 0 counts as no number, so only the team is shown. Otherwise the
            // number and the team go into the format string read from the squad_player_information
            // resource, so number 10 and a team name fill its two placeholders.
            if (playerItem.getPlayerNr() == 0) {
                countryAndShirtNumber = playerItem.getPlayerTeam();
            } else {
                countryAndShirtNumber = String.format(Utils.getStringFromResourceName("squad_player_information"),
                        playerItem.getPlayerNr(),
                        playerItem.getPlayerTeam());

            }
            holder.playerInfo.setText(countryAndShirtNumber);
            holder.icon.setImageURI(playerItem.getPlayerImageUrl());
        }

        // Both branches set the alpha because holders are recycled. Without the else branch, a row
        // reused after showing cached data would stay faded.
        if (isFromCache) {
            holder.name.setAlpha(0.5f);
        } else {
            holder.name.setAlpha(1.0f);
        }

    }

    @Override
    public int getItemCount() {
        // Counts every item in the group, including entries that are not PlayerItem.
        return teamsGroup.getTeamItems().size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView playerInfo;
        public SimpleDraweeView icon;
        private ImageView status;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.player_item_name);
            playerInfo = (TextView) view.findViewById(R.id.player_item_information);
            icon = (SimpleDraweeView) view.findViewById(R.id.player_item_picture);
            status = (ImageView) view.findViewById(R.id.player_item_status);
        }

    }
}
