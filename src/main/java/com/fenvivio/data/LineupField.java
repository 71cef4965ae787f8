/*
 * Holds what a match's lineup field needs for both teams: each team's color, field players,
 * formation string and short name, plus the referee's name. All values are set once in the
 * constructor, since there are no setters. The color getters replace a missing value with a fixed
 * fallback, so callers always receive a non-null color string.
 */
package com.fenvivio.data;

import java.util.List;

public class LineupField {
    private String team1Color, team2Color, team1FormationString, team2FormationString,
            team1ShortName, team2ShortName, refereeName;
    private List<LineupPlayer> team1FieldPlayers;
    private List<LineupPlayer> team2FieldPlayers;


    public LineupField(String team1Color, String team2Color, List<LineupPlayer> team1FieldPlayers,
                       List<LineupPlayer> team2FieldPlayers, String team1FormationString, String team2FormationString,
                       String team1ShortName, String team2ShortName, String refereeName) {
        this.team1Color = team1Color;
        this.team2Color = team2Color;
        this.team1FieldPlayers = team1FieldPlayers;
        this.team2FieldPlayers = team2FieldPlayers;
        this.team1FormationString = team1FormationString;
        this.team2FormationString = team2FormationString;
        this.team1ShortName = team1ShortName;
        this.team2ShortName = team2ShortName;
        this.refereeName = refereeName;
    }

    /**
     * Returns the stored color unless it is null or empty; in that case it returns "#000000".
     */
    public String getTeam1Color() {
        if(team1Color != null && !team1Color.equals("")) {
            return team1Color;
        }
        return "#000000";
    }

    /**
     * Same fallback rule as getTeam1Color, applied to the second team.
     */
    public String getTeam2Color() {
        if(team2Color != null && !team2Color.equals("")) {
            return team2Color;
        }
        return "#000000";
    }
    public List<LineupPlayer> getTeam1FieldPlayers() {
        return team1FieldPlayers;
    }

    public List<LineupPlayer> getTeam2FieldPlayers() {
        return team2FieldPlayers;
    }

    /**
     * Returns the same field as getTeam2FormationString, so the two getters always agree.
     */
    public String getTeam2Formation() {
        return team2FormationString;
    }

    /**
     * Returns the same field as getTeam1FormationString.
     */
    public String getTeam1Formation() {
        return team1FormationString;
    }

    public String getRefereeName() {
        return refereeName;
    }

    public String getTeam1FormationString() {
        return team1FormationString;
    }
    public String getTeam2FormationString() {
        return team2FormationString;
    }

    public String getTeam2ShortName() {
        return team2ShortName;
    }

    public String getTeam1ShortName() {
        return team1ShortName;
    }
}
