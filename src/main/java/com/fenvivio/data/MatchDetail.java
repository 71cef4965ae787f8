package com.fenvivio.data;

/**
 * One match event (goal, card) of a team. The score is the display string after the event, e.g.
 * "2 : 1".
 */
public class MatchDetail {
    private int minute;
    private int teamId;
    private String detailText;
    private int type;
    private String score;
    private String teamName;
    /**
     * The parser always passes true. Stored only.
     */
    private boolean visible;

    public MatchDetail(int minute, int teamId, String detailText, int type, String score, String teamName, boolean visible) {
        this.minute = minute;
        this.teamId = teamId;
        this.detailText = detailText;
        this.type = type;
        this.score = score;
        this.teamName = teamName;
        this.visible = visible;
    }

    public int getMinute() {
        return minute;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getDetailText() {
        return detailText;
    }

    /**
     * 1 goal, 2 yellow card, 3 yellow-red card, 4 red card.
     */
    public int getType() {
        return type;
    }

    public String getScore() {
        return score;
    }
}
