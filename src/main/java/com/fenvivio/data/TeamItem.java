package com.fenvivio.data;

/**
 * One team of the teams overview: id, name, current status text and its number of stars (0..6).
 */
public class TeamItem {
    private int teamId;
    private String name;
    private String teamStatus;
    private int teamStars;

    public TeamItem(int teamId, String name, String teamStatus, int teamStars) {
        this.teamId = teamId;
        this.name = name;
        this.teamStatus = teamStatus;
        this.teamStars = teamStars;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    public String getTeamStatus() {
        return teamStatus;
    }

    public int getTeamStars() {
        return teamStars;
    }
}
