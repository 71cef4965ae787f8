/*
 * Caches a card for a group of matches: kickoff and round labels plus a nested vertical list whose
 * child adapter field starts null. The competition header and its two buttons are not looked up in
 * the constructor. They stay null until initCompetitionHeader is called.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.matches.MatchesChildAdapter;

public class MatchesViewHolder extends BaseViewHolder {

    public CardView cardView;
    public RecyclerView matchesRecyclerView;
    public MatchesChildAdapter matchesChildAdapter;
    public TextView matchGroupKickoff;
    public TextView matchGroupRoundName;
    public RelativeLayout matchesCompetitionHeader;
    public Button matchGroupButton;
    public Button matchRoundButton;

    public MatchesViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        matchGroupKickoff = (TextView) itemView.findViewById(R.id.match_group_kickoff);
        matchGroupRoundName = (TextView) itemView.findViewById(R.id.match_group_round_name);
        matchesRecyclerView = (RecyclerView) itemView.findViewById(R.id.matches_recycler_view);

        // Each holder needs its own vertical layout manager, since one instance cannot be attached
        // to two lists.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        matchesRecyclerView.setHasFixedSize(false);
        matchesRecyclerView.setLayoutManager(llm);

    }

    /**
     * Looks up the header layout and its group and round buttons. It only finds them in item
     * layouts that contain these ids; otherwise findViewById returns null and all three fields
     * stay null.
     */
    public void initCompetitionHeader() {
        matchesCompetitionHeader = (RelativeLayout) itemView.findViewById(R.id.match_group_competition_header);
        matchGroupButton = (Button) itemView.findViewById(R.id.match_group_group_button);
        matchRoundButton = (Button) itemView.findViewById(R.id.match_group_round_button);
    }
}
