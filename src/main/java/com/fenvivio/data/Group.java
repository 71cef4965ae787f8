package com.fenvivio.data;

/**
 * One tournament group: its 1-based number, display name and the ids of its four teams (-1 when
 * unknown).
 */
public class Group {
    private int number;
    private String name;
    private int team1Id, team2Id, team3Id, team4Id;
    /**
     * Marks the group that is currently played. Stored only; nothing reads it yet.
     */
    private boolean isCurrent;

    public Group(int number, String name, int team1Id, int team2Id, int team3Id, int team4Id, boolean isCurrent) {
        this.number = number;
        this.name = name;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team3Id = team3Id;
        this.team4Id = team4Id;
        this.isCurrent = isCurrent;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getTeam1Id() {
        return team1Id;
    }

    public int getTeam2Id() {
        return team2Id;
    }

    public int getTeam3Id() {
        return team3Id;
    }

    public int getTeam4Id() {
        return team4Id;
    }
}
