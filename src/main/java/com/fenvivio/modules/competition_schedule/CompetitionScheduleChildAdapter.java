/*
 * Shows the knockout rounds of one RoundGroup as rows in a nested list, each with a name, a date
 * range, an icon chosen by round number and a separator between rows. The parent adapter creates
 * one of these for each knockout card it binds and hands it the fragment's child listener. The
 * listener has to be set before rows are bound, because binding only attaches a click handler when
 * one is present. A row tap reports that round's number and name.
 */
package com.fenvivio.modules.competition_schedule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Round;
import com.fenvivio.data.RoundGroup;
import com.fenvivio.utils.Utils;

public class CompetitionScheduleChildAdapter extends RecyclerView.Adapter<CompetitionScheduleChildAdapter.ViewHolder> {

    /**
     * The round list is read again on every bind and count call, so the adapter sees changes to it
     * only after a notify call.
     */
    private RoundGroup roundGroup;
    private CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener;

    public interface OnChildClickListener {
        void onChildClick(int roundNumber, String roundName);
    }

    public CompetitionScheduleChildAdapter(RoundGroup roundGroup) {
        this.roundGroup = roundGroup;
    }

    @Override
    public CompetitionScheduleChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_round_match_schedule, parent, false);
        return new CompetitionScheduleChildAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every item must be a Round, or this cast throws ClassCastException.
        final Round roundItem = (Round) roundGroup.getRoundItems().get(position);
        holder.roundName.setText(roundItem.getName());
        // The start and end texts are joined with nothing between them, so any spacing or dash has
        // to come from formatRoundDate itself.
        holder.timeframe.setText(Utils.formatRoundDate(roundItem.getScheduleStart(), true) +
                Utils.formatRoundDate(roundItem.getScheduleEnd(), false));

        // Round numbers 4 to 8 each pick an icon, and 7 and 8 share the trophy. Any other number
        // leaves the icon untouched, so a recycled row keeps whatever icon it showed before.
        switch (roundItem.getNumber()) {
            case 4:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_achzehntelfinale"));
                break;
            case 5:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_viertelfinale"));
                break;
            case 6:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_halbfinale"));
                break;
            case 7:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_trophy"));
                break;
            case 8:
                holder.roundIcon.setImageResource(Utils.getDrawableResourceIdFromResourceName("ic_trophy"));
                break;
        }


        // The handler is attached here at bind time, so a listener set after rows are bound does
        // not reach those rows.
        if (onChildClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildClickListener.onChildClick(roundItem.getNumber(), roundItem.getName());
                }
            });
        }


        // Every row but the last gets a separator; with four rounds, positions 0 to 2 are VISIBLE
        // and position 3 is GONE. Both branches set visibility because holders are recycled
        // between positions.
        if (position + 1 < getItemCount()) {
            holder.seperatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.seperatorLine.setVisibility(View.GONE);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView roundName;
        public TextView timeframe;
        public ImageView roundIcon;
        public View seperatorLine;

        public ViewHolder(View itemView) {
            super(itemView);
            roundName = itemView.findViewById(R.id.rounds_item_name);
            timeframe = itemView.findViewById(R.id.rounds_item_timeframe);
            roundIcon = itemView.findViewById(R.id.round_icon);
            seperatorLine = itemView.findViewById(R.id.rounds_item_seperator_line);

        }
    }

    @Override
    public int getItemCount() {
        // Follows the group's list size, so roundGroup must be non-null from construction on.
        return roundGroup.getRoundItems().size();
    }


    public void setOnChildClickListener(CompetitionScheduleChildAdapter.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }
}
