/*
 * Holds one named statistic that compares two teams. Each side has a display colour, a value kept
 * as text, and a float percentage. The colour getters fall back to black when no colour was given,
 * so callers always get a colour string.
 */
package com.fenvivio.data;

public class Statistic {
    private String name, team1Color, team2Color, team1Value, team2Value;
    /**
     * Percentages are stored as given; nothing here checks their range or that the two add up to
     * any total.
     */
    private float team1Percentage, team2Percentage;

    public Statistic(String name, String team1Color, String team2Color, String team1Value, String team2Value,
                     float team1Percentage, float team2Percentage) {
        this.name = name;
        this.team1Color = team1Color;
        this.team2Color = team2Color;
        this.team1Value = team1Value;
        this.team2Value = team2Value;
        this.team1Percentage = team1Percentage;
        this.team2Percentage = team2Percentage;

    }

    public String getName() {
        return name;
    }

    /**
     * A null or empty colour falls back to "#000000". For example, team2Color "" returns
     * "#000000", while "#ff0000" is returned unchanged.
     */
    public String getTeam2Color() {
        if (team2Color != null && !team2Color.equals("")) {
            return team2Color;
        }
        return "#000000";
    }

    /**
     * Uses the same fallback as getTeam2Color, applied to the first team.
     */
    public String getTeam1Color() {
        if (team1Color != null && !team1Color.equals("")) {
            return team1Color;
        }
        return "#000000";
    }

    public String getTeam1Value() {
        return team1Value;
    }

    public String getTeam2Value() {
        return team2Value;
    }

    public float getTeam2Percentage() {
        return team2Percentage;
    }

    public float getTeam1Percentage() {
        return team1Percentage;
    }
}
