/*
 * Shows the teams of one group as rows, each with the team's name, status, an icon loaded from a
 * URL built from the team id, and up to six star images. Each bind first hides all six stars and
 * then shows the first N, where N is the team's star count. A click on a row passes the team's
 * name and id to the listener, and rows of cached data get a half-transparent name.
 */
package com.fenvivio.modules.teams;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Config;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.TeamItem;
import com.fenvivio.data.TeamsGroup;

public class TeamsChildAdapter extends RecyclerView.Adapter<TeamsChildAdapter.ViewHolder> {

    /**
     * Group whose item list backs the rows; it must be non-null because the item count reads it
     * directly.
     */
    private TeamsGroup teamsGroup;
    private OnItemClickListener onClickListener;
    /**
     * When true, every bound row dims its name to half opacity to mark data that came from cache.
     */
    private boolean isFromCache;

    public TeamsChildAdapter(TeamsGroup teamsGroup, boolean isFromCache) {
        this.teamsGroup = teamsGroup;
        this.isFromCache = isFromCache;
    }

    public interface OnItemClickListener {
        void onClick(String teamName, int teamId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView status;
        public SimpleDraweeView icon;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public ImageView star6;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.team_item_name);
            status = (TextView) v.findViewById(R.id.team_item_status);
            icon = (SimpleDraweeView) v.findViewById(R.id.team_item_icon);
            star1 = (ImageView) v.findViewById(R.id.team_star_1);
            star2 = (ImageView) v.findViewById(R.id.team_star_2);
            star3 = (ImageView) v.findViewById(R.id.team_star_3);
            star4 = (ImageView) v.findViewById(R.id.team_star_4);
            star5 = (ImageView) v.findViewById(R.id.team_star_5);
            star6 = (ImageView) v.findViewById(R.id.team_star_6);
        }
    }

    @Override
    public TeamsChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_team, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only items whose runtime class is exactly TeamItem are filled in; for any other item,
        // including a subclass, only the name alpha below is set.
        if (teamsGroup.getTeamItems().get(position).getClass().getName().equals(TeamItem.class.getName())) {
            final TeamItem teamItem = (TeamItem) teamsGroup.getTeamItems().get(position);
            holder.name.setText(teamItem.getName());
            holder.status.setText(teamItem.getTeamStatus());

            String imageUrl = Config.getTeamIconUrl(teamItem.getTeamId(), 64);
            holder.icon.setImageURI(imageUrl);

            // Hiding all stars first is needed because holders are recycled: a row that showed
            // five stars and is rebound to a three-star team would otherwise keep stars four and
            // five visible. A star count outside 1 to 6 matches no case and leaves every star
            // hidden.
            setAllStarsVisibility(holder, View.GONE);
            switch (teamItem.getTeamStars()) {
                case 1:
                    holder.star1.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    setTwoStars(holder);
                    break;

                case 3:
                    setThreeStars(holder);
                    break;

                case 4:
                    setFourStars(holder);
                    break;

                case 5:

                    setFiveStars(holder);
                    break;

                case 6:
                    setAllStarsVisibility(holder, View.VISIBLE);
                    break;
            }
            // The listener is read at bind time, so it must be set before rows are bound; when it
            // is null no click handler is attached.
            if (onClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(teamItem.getName(), teamItem.getTeamId());
                    }
                });
            }
        }

        // Both branches set the alpha so a recycled row does not carry over the opacity of its
        // previous binding.
        if (isFromCache) {
            holder.name.setAlpha(0.5f);
        } else {
            holder.name.setAlpha(1.0f);
        }
    }

    private void setAllStarsVisibility(ViewHolder holder, int visibility) {
        holder.star1.setVisibility(visibility);
        holder.star2.setVisibility(visibility);
        holder.star3.setVisibility(visibility);
        holder.star4.setVisibility(visibility);
        holder.star5.setVisibility(visibility);
        holder.star6.setVisibility(visibility);
    }

    /**
     * The helpers build on each other: four stars calls three, which calls two, so stars 1 and 2,
     * then 3, then 4 become visible. They only show stars and rely on the caller having hidden all
     * six first.
     */
    private void setFiveStars(ViewHolder holder) {
        setFourStars(holder);
        holder.star5.setVisibility(View.VISIBLE);
    }

    private void setFourStars(ViewHolder holder) {
        setThreeStars(holder);
        holder.star4.setVisibility(View.VISIBLE);
    }

    private void setThreeStars(ViewHolder holder) {
        setTwoStars(holder);
        holder.star3.setVisibility(View.VISIBLE);
    }

    private void setTwoStars(ViewHolder holder) {
        holder.star1.setVisibility(View.VISIBLE);
        holder.star2.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return teamsGroup.getTeamItems().size();
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
