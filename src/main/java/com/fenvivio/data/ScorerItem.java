/*
 * One row of a scorer ranking: position, team id, name and goal count are fixed at construction,
 * and active is the only field that setActive can change afterwards.
 */
package com.fenvivio.data;

public class ScorerItem {
    private int position, teamId, goals;
    private String scorerName;
    private boolean active;

    /**
     * The name is the third parameter, between teamId and goals.
     */
    public ScorerItem(int position, int teamId, String scorerName, int goals, boolean active) {
        this.position = position;
        this.teamId = teamId;
        this.scorerName = scorerName;
        this.goals = goals;
        this.active = active;
    }

    public int getPosition() {
        return position;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getScorerName() {
        return scorerName;
    }

    public int getGoals() {
        return goals;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
