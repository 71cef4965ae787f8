/*
 * Full match card that caches kickoff, round name, both team names and icons, score and time
 * views, each looked up once by id.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;

import me.grantland.widget.AutofitTextView;

public class MatchViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView kickoff;
    public TextView roundName;

    /**
     * SimpleDraweeView is the Fresco image view, so team icons are loaded from an image URI.
     */
    public SimpleDraweeView team1Icon;
    public SimpleDraweeView team2Icon;
    public AutofitTextView team1;
    public AutofitTextView team2;

    public TextView score;
    public TextView time;


    public MatchViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        kickoff = (TextView) itemView.findViewById(R.id.match_card_kickoff);
        roundName = (TextView) itemView.findViewById(R.id.match_card_round_name);
        team1 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_1);
        team2 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_2);
        team1Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_1_icon);
        team2Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_2_icon);
        score = (TextView) itemView.findViewById(R.id.match_card_score);
        // The time view has its own id, separate from kickoff, so the card can show both values at
        // once.
        time = (TextView) itemView.findViewById(R.id.match_card_time);
    }
}
