/*
 * Caches the text views of a match information card: venue, venue city, referee, referee country
 * and local time. It also caches three LinearLayout containers, all found by id once at creation.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;

public class MatchInfoViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView matchVenue;
    public TextView matchVenueCity;
    public TextView matchReferee;
    public TextView matchRefereeCountry;
    public TextView matchLocalTime;

    public LinearLayout refereeContainer;
    public LinearLayout venueContainer;
    public LinearLayout localTimeContainer;

    public MatchInfoViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);

        matchVenue = (TextView) itemView.findViewById(R.id.match_venue);
        matchReferee = (TextView) itemView.findViewById(R.id.match_referee);
        matchLocalTime = (TextView) itemView.findViewById(R.id.match_local_time);
        matchRefereeCountry = (TextView) itemView.findViewById(R.id.match_referee_country);
        // The matchVenueCity field is read from the view whose id is match_venue_country.
        matchVenueCity = (TextView) itemView.findViewById(R.id.match_venue_country);

        // Container references for the referee, venue and local time groups, kept so code outside
        // this class can reach each group as a whole.
        refereeContainer = (LinearLayout) itemView.findViewById(R.id.container_referee);
        venueContainer = (LinearLayout) itemView.findViewById(R.id.container_venue);
        localTimeContainer = (LinearLayout) itemView.findViewById(R.id.container_local_time);
    }
}
