/*
 * Shows two team lineups as grids whose rows follow a formation string such as "4-4-2". The
 * constructor only caches views and gives neither team list a layout manager. setFormation must
 * then be called per list: it parses the string, falls back to a default when the result is
 * unusable, mirrors the row order for the away team, and installs a 120-span GridLayoutManager.
 * That manager's span lookup gives each player in a row an equal share of the width.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.details.LineupChildAdapterField;

public class LineupFieldViewHolder extends BaseViewHolder {

    public CardView cardView;
    public RecyclerView team1LineupRecyclerView;
    public RecyclerView team2LineupRecyclerView;
    public LineupChildAdapterField team1LineupChildAdapterField;
    public LineupChildAdapterField team2LineupChildAdapterField;
    public TextView header;
    public TextView referee;
    public TextView team1Name;
    public TextView team2Name;
    public TextView team1Formation;
    public TextView team2Formation;
    /**
     * 120 divides evenly by 1 through 5, so any allowed row splits the width without remainder;
     * for example, 120 / 5 = 24 spans per player.
     */
    private int MAX_SPAN_SIZE = 120;
    private int MAX_PLAYER_IN_ROW = 5;

    public LineupFieldViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.lineup_field_header);
        referee = (TextView) itemView.findViewById(R.id.lineup_field_referee);
        team1Name = (TextView) itemView.findViewById(R.id.lineup_field_team1_name);
        team2Name = (TextView) itemView.findViewById(R.id.lineup_field_team2_name);
        team1Formation = (TextView) itemView.findViewById(R.id.lineup_field_team1_formation);
        team2Formation = (TextView) itemView.findViewById(R.id.lineup_field_team2_formation);
        team1LineupRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_field_team1_recycler_view);
        team2LineupRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_field_team2_recycler_view);
    }

    public void setFormation(String formationString, final RecyclerView recyclerView, final boolean isAwayTeam) {

        int [] formation = getFormationArray(formationString);

        // A null, empty or unparsable string, or any row above MAX_PLAYER_IN_ROW, is replaced by
        // 4-2-3-1.
        if(!isValidFormation(formation)) {
            formation = getFormationArray(getFallbackFormation());
        }

        final int [] finalFormation;
        // Away rows are reversed, so 4-2-3-1 becomes 1-3-2-4 and the two teams read from opposite
        // ends.
        if(isAwayTeam) {
            finalFormation = getReversedFormation(formation);
        } else {
            finalFormation = formation;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), MAX_SPAN_SIZE);


        // Players of one formation row share the full span width; the single extra slot spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // For the home team, position 0 is an extra slot placed before the formation rows.
                // For the away team, position 0 is the first player of the first reversed row.
                if(position == 0 && !isAwayTeam) {
                    return getSpanSizeForNumberOfPlayers(1);
                }
                // Counting starts at 0 for home and at -1 for away, and is incremented before each
                // compare. For home 4-2-3-1: positions 1-4 get 30 spans, 5-6 get 60, 7-9 get 40,
                // and 10 gets 120.
                int modPosition = 0;
                if(isAwayTeam) {
                    modPosition = -1;
                }
                for(int i = 0; i < finalFormation.length; i++) {
                    for(int j = 0; j < finalFormation[i]; j++) {
                        modPosition++;

                        if(modPosition == position) {
                            return getSpanSizeForNumberOfPlayers(finalFormation[i]);
                        }
                    }
                }

                // Any position past the last row takes the full width. For example, position 10 of
                // an away 1-3-2-4 list gets 120.
                return getSpanSizeForNumberOfPlayers(1);
            }
        });

        recyclerView.setLayoutManager(layoutManager);

    }

    private int getSpanSizeForNumberOfPlayers(int numberOfPlayers) {
        return MAX_SPAN_SIZE / numberOfPlayers;
    }

    /**
     * Only null, an empty array and rows above five players are rejected; rows of zero or negative
     * size pass.
     */
    private boolean isValidFormation(int [] formation) {
        if(formation == null) {
            return false;
        }

        if(formation.length > 0) {

            for(int i = 0; i < formation.length; i++) {
                if(formation[i] > MAX_PLAYER_IN_ROW) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Element k lands at index length-1-k, e.g. [4, 2, 3, 1] becomes [1, 3, 2, 4].
     */
    private int[] getReversedFormation(int [] formation) {
        int [] reversedFormation = new int[formation.length];
        for (int i = formation.length; i > 0; i--) {
            reversedFormation[i - 1] = formation[formation.length - i];
        }
        return reversedFormation;
    }

    /**
     * "4-2-3-1" parses to [4, 2, 3, 1]. Null, an empty string or a non-numeric part such as
     * "4-x-2" gives null, and the parse error is printed and swallowed.
     */
    private int [] getFormationArray(String formationString) {
        if(formationString != null && !formationString.equals("")) {
            try {
                String [] formationArrayString = formationString.split("-");
                int [] formation = new int[formationArrayString.length];

                for (int i = 0; i < formationArrayString.length; i++) {
                    formation[i] = Integer.valueOf(formationArrayString[i]);
                }

                return formation;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    private String getFallbackFormation() {
        return "4-2-3-1";
    }
}
