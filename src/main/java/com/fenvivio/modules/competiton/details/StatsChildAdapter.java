/*
 * Renders one row per Statistic of a MatchStats: the statistic's name, both teams' values, and two
 * colored bars whose layout weights come from the teams' percentages. StatsAdapter creates a new
 * instance for each stats card on every bind. Nothing replaces the list afterwards, so an instance
 * shows the same statistics for its whole lifetime.
 */
package com.fenvivio.modules.competiton.details;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.MatchStats;
import com.fenvivio.data.Statistic;
import com.fenvivio.utils.Utils;

import java.util.List;

public class StatsChildAdapter extends RecyclerView.Adapter<StatsChildAdapter.ViewHolder> {
    /**
     * Taken as returned by getStatistics in the constructor; the row count and every bound row are
     * read from it directly.
     */
    private List<Statistic> mDataset;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView name;
        public TextView team1Value;
        public TextView team2Value;
        public View team1Progress;
        public View team2Progress;
        public View team1Placeholder;
        public View team2Placeholder;

        /**
         * Each row view is looked up once per holder, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.statistic_name);
            team1Value = (TextView) itemView.findViewById(R.id.statistic_team1_value);
            team2Value = (TextView) itemView.findViewById(R.id.statistic_team2_value);
            team1Progress = itemView.findViewById(R.id.statistic_team1_bar_percentage);
            team2Progress = itemView.findViewById(R.id.statistic_team2_bar_percentage);
            team1Placeholder = itemView.findViewById(R.id.statistic_team1_bar_placeholder);
            team2Placeholder = itemView.findViewById(R.id.statistic_team2_bar_placeholder);
        }
    }

    /**
     * The stats argument must be non-null, since its statistics list is read right here.
     */
    public StatsChildAdapter(MatchStats stats) {
        mDataset = stats.getStatistics();
    }

    @Override
    public StatsChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_statistic, parent, false);
        return new StatsChildAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatsChildAdapter.ViewHolder holder, int position) {
        final Statistic statistic = mDataset.get(position);

        holder.name.setText(statistic.getName());
        holder.team1Value.setText(statistic.getTeam1Value());
        holder.team2Value.setText(statistic.getTeam2Value());

        // A width of 0 plus a weight lets the parent LinearLayout split its free space by weight.
        // Each bar's width therefore follows its team's percentage relative to the weights of its
        // siblings; weights of 60 and 40 alone would give a 3:2 split.
        LinearLayout.LayoutParams team1Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                statistic.getTeam1Percentage()
        );
        holder.team1Progress.setLayoutParams(team1Params);
        GradientDrawable team1Background = new GradientDrawable();
        // Radii are x/y pixel pairs for top-left, top-right, bottom-right and bottom-left, so
        // team1's bar is rounded only at its left end.
        team1Background.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
        // Color.parseColor throws on a string it cannot parse, so any string that
        // Utils.isValidColor rejects falls back to black.
        team1Background.setColor(
                Utils.isValidColor(statistic.getTeam1Color()) ?
                     Color.parseColor(statistic.getTeam1Color()) :
                     Color.parseColor("#000000")
        );
        holder.team1Progress.setBackground(team1Background);

        LinearLayout.LayoutParams team2Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                statistic.getTeam2Percentage()
        );
        holder.team2Progress.setLayoutParams(team2Params);
        GradientDrawable team2Background = new GradientDrawable();
        // Mirror of team1: only the right end, top-right and bottom-right, is rounded.
        team2Background.setCornerRadii(new float[]{0, 0, 8,8, 8,8, 0,0});
        team2Background.setColor(
                Utils.isValidColor(statistic.getTeam2Color()) ?
                        Color.parseColor(statistic.getTeam2Color()) :
                        Color.parseColor("#000000")
        );
        holder.team2Progress.setBackground(team2Background);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
