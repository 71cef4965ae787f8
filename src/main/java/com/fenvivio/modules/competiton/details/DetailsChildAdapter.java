/*
 * Binds a list of match events to rows that show each event on either the home or the away side of
 * a shared layout. The constructor takes the event list, and each bind picks the row colour from
 * the position before filling the side that matches the event's team. The row colour lives in a
 * field that onBindViewHolder sets and the show methods then read, so that field must be set
 * before either show method runs. Every show method fills its own side, hides the other side, and
 * picks the icon from the event type.
 */
package com.fenvivio.modules.competiton.details;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivio.BaseApplication;
import com.fenvivio.data.MatchDetail;
import com.fenvivio.data.MatchDetails;
import com.smaato.soma.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Class for Adapter which generate content of details fragment
 */
public class DetailsChildAdapter extends RecyclerView.Adapter<DetailsChildAdapter.ViewHolder> {
    /**
     * Event list taken from the MatchDetails at construction; getMatchDetails() must return a
     * non-null list, since getItemCount and every bind read it directly.
     */
    private List<MatchDetail> mDataset;
    /**
     * Holds the most recently inflated row. onBindViewHolder reads its context to resolve colours,
     * so at least one row must be created before any bind.
     */
    View rowView;
    private int homeTeamId;
    private int awayTeamId;
    private int backgroundColour;

    /**
     * Only awayTeamId decides the side of a row; the context is used once here for the starting
     * colour.
     */
    public DetailsChildAdapter(MatchDetails details, Context context, int homeTeamId, int awayTeamId) {
        mDataset = details.getMatchDetails();
        // The colour is set again on every bind from the row position: even rows get
        // scorers_grey and odd rows the light card colour.
        backgroundColour = ContextCompat.getColor(context, R.color.cardview_light_background);
        this.homeTeamId = homeTeamId;
        this.awayTeamId = awayTeamId;
    }

    /**
     * Inflating of view for adapter
     *
     * @param parent
     * @param viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself; the same
        // view is also kept in rowView.
        rowView = LayoutInflater.from(parent.getContext())
                .inflate(com.fenvivio.asian_cup.R.layout.row_item_match_detail, parent, false);

        return new ViewHolder(rowView);
    }

    /**
     * Detect color for each row
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes mDataset directly, so it must lie between 0 and getItemCount()
        // minus one.
        final MatchDetail detail = mDataset.get(position);

        // Rows alternate by index: positions 0, 2 and 4 get the grey colour, and positions 1, 3
        // and 5 get the light card colour.
        if (position % 2 == 0) {
            backgroundColour = ContextCompat.getColor(rowView.getContext(), com.fenvivio.asian_cup.R.color.scorers_grey);
        } else {
            backgroundColour = ContextCompat.getColor(rowView.getContext(), R.color.cardview_light_background);

        }

        BaseApplication.getContext().getResources();

        // Any event whose team id is not the away id, including an unknown id, is drawn on the
        // home side.
        if (detail.getTeamId() == awayTeamId) {
            showAwayTeam(holder, detail);
        } else {
            showHomeTeam(holder, detail);
        }
    }

    /**
     * Generate data for Away Team
     * @param holder
     * @param detail
     */
    private void showAwayTeam(ViewHolder holder, MatchDetail detail) {
        holder.awayTeamPlayer.setText(detail.getDetailText());
        holder.background.setBackgroundColor(backgroundColour);

        // Minutes are formatted with the device locale, so 45 shows as "45" under an English
        // locale and with that locale's own digits elsewhere.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

        String minDet;
        // Type 1 rows show the score and the minute; spaces are stripped from the score, so "2 -
        // 1" becomes "2-1". Every other type shows only the minute.
        if (detail.getType() == 1) {
            minDet = String.format(BaseApplication.getContext().getString(com.fenvivio.asian_cup.R.string.event_info), detail.getScore().replace(" ", ""), format.format(detail.getMinute()));
        } else {
            minDet = String.format(BaseApplication.getContext().getString(com.fenvivio.asian_cup.R.string.goal_minute), format.format(detail.getMinute()));
        }

        holder.awayTeamMin.setText(minDet);
        // Holders are reused, so each bind shows this side's views and hides the opposite side's.
        // Only one team's side carries content.
        holder.awayTeamIcon.setVisibility(View.VISIBLE);
        holder.awayTeamMin.setVisibility(View.VISIBLE);
        holder.awayTeamPlayer.setVisibility(View.VISIBLE);
        holder.homeTeamIcon.setVisibility(View.INVISIBLE);
        holder.homeTeamMin.setVisibility(View.INVISIBLE);
        holder.homeTeamPlayer.setVisibility(View.INVISIBLE);

        // Type 1 sets the ball icon and types 2 to 4 set a card icon. Any other type hides the
        // icon, which overrides the VISIBLE set just above, so that earlier call must stay before
        // this switch.
        switch (detail.getType()) {
            case 1:
                holder.awayTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_ball_menu);
                break;
            case 2:
                holder.awayTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.awayTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.awayTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_3);
                break;
            default:
                holder.awayTeamIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Generate data for Home Team
     * @param holder
     * @param detail
     */
    private void showHomeTeam(ViewHolder holder, MatchDetail detail) {
        holder.homeTeamPlayer.setText(detail.getDetailText());
        holder.background.setBackgroundColor(backgroundColour);

        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

        String minDet;
        // Same minute and score text rule as on the away side.
        if (detail.getType() == 1) {
            minDet = String.format(BaseApplication.getContext().getString(com.fenvivio.asian_cup.R.string.event_info), detail.getScore().replace(" ", ""), format.format(detail.getMinute()));
        } else {
            minDet = String.format(BaseApplication.getContext().getString(com.fenvivio.asian_cup.R.string.goal_minute), format.format(detail.getMinute()));
        }
        holder.homeTeamMin.setText(minDet);
        // The home views are made visible and the away views hidden, because a reused holder may
        // last have shown an away event.
        holder.homeTeamIcon.setVisibility(View.VISIBLE);
        holder.homeTeamMin.setVisibility(View.VISIBLE);
        holder.homeTeamPlayer.setVisibility(View.VISIBLE);
        holder.awayTeamIcon.setVisibility(View.INVISIBLE);
        holder.awayTeamMin.setVisibility(View.INVISIBLE);
        holder.awayTeamPlayer.setVisibility(View.INVISIBLE);
        // Same icon mapping as the away side; unknown types hide the home icon.
        switch (detail.getType()) {
            case 1:
                holder.homeTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_ball_menu);
                break;
            case 2:
                holder.homeTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_1);
                break;
            case 3:
                holder.homeTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_2);
                break;
            case 4:
                holder.homeTeamIcon.setImageResource(com.fenvivio.asian_cup.R.drawable.ic_detail_card_3);
                break;
            default:
                holder.homeTeamIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Caches the row's views by id once per inflated row, so each bind only sets text, colour,
     * icons and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView homeTeamPlayer;
        public TextView homeTeamMin;
        public ImageView homeTeamIcon;

        public TextView awayTeamPlayer;
        public TextView awayTeamMin;
        public ImageView awayTeamIcon;

        public ConstraintLayout background;

        public ViewHolder(View v) {
            super(v);
            homeTeamPlayer = (TextView) v.findViewById(com.fenvivio.asian_cup.R.id.home_team_player);
            homeTeamMin = (TextView) v.findViewById(com.fenvivio.asian_cup.R.id.home_event_minute);
            homeTeamIcon = (ImageView) v.findViewById(com.fenvivio.asian_cup.R.id.home_team_event_icon);
            awayTeamPlayer = (TextView) v.findViewById(com.fenvivio.asian_cup.R.id.away_team_player);
            awayTeamMin = (TextView) v.findViewById(com.fenvivio.asian_cup.R.id.away_event_minute);
            awayTeamIcon = (ImageView) v.findViewById(com.fenvivio.asian_cup.R.id.away_team_event_icon);
            background = (ConstraintLayout) v.findViewById(com.fenvivio.asian_cup.R.id.background);
        }
    }
}
