/*
 * Holds each team's substitute players together with the team colors for the substitutes list. The
 * color getters fall back to "#000000" when a color is null or empty, the same rule LineupField
 * uses.
 */
package com.fenvivio.data;

import java.util.List;

public class LineupSubstitute {
    private String team1Color;
    private String team2Color;
    private List<LineupPlayer> team1SubstitutePlayers;
    private List<LineupPlayer> team2SubstitutePlayers;

    public LineupSubstitute(String team1Color, String team2Color, List<LineupPlayer> team1SubstitutePlayers,
                            List<LineupPlayer> team2SubstitutePlayers) {
        this.team1Color = team1Color;
        this.team2Color = team2Color;
        this.team1SubstitutePlayers = team1SubstitutePlayers;
        this.team2SubstitutePlayers = team2SubstitutePlayers;
    }

    /**
     * Returns the stored color unless it is null or empty; otherwise it returns "#000000".
     */
    public String getTeam1Color() {
        if(team1Color != null && !team1Color.equals("")) {
            return team1Color;
        }
        return "#000000";
    }

    public String getTeam2Color() {
        if(team2Color != null && !team2Color.equals("")) {
            return team2Color;
        }
        return "#000000";
    }

    public List<LineupPlayer> getTeam2SubstitutePlayers() {
        return team2SubstitutePlayers;
    }

    public List<LineupPlayer> getTeam1SubstitutePlayers() {
        return team1SubstitutePlayers;
    }
}
