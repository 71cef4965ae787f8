/*
 * Compact match row that caches the card, a header, both team names with their Fresco icon views
 * and a score label.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;

import me.grantland.widget.AutofitTextView;

public class MatchSmallViewHolder extends BaseViewHolder {

    public CardView cardView;

    public SimpleDraweeView team1Icon;
    public SimpleDraweeView team2Icon;
    /**
     * AutofitTextView is the autofit library's TextView, which shrinks its text to fit the
     * available width.
     */
    public AutofitTextView team1;
    public AutofitTextView team2;

    public TextView score;
    public TextView header;

    public MatchSmallViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        // The header field is read from the view with id match_card_kickoff, the same id
        // MatchViewHolder uses for kickoff.
        header = (TextView) itemView.findViewById(R.id.match_card_kickoff);
        team1 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_1);
        team2 = (AutofitTextView) itemView.findViewById(R.id.match_card_team_2);
        team1Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_1_icon);
        team2Icon = (SimpleDraweeView) itemView.findViewById(R.id.match_card_team_2_icon);
        score = (TextView) itemView.findViewById(R.id.match_card_score);
    }
}
