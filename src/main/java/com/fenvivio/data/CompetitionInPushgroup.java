package com.fenvivio.data;

import java.util.List;

/**
 * One competition of a push group with the teams that can be switched on for pushes. The list is
 * held by reference, not copied.
 */
public class CompetitionInPushgroup {
    private String name;
    private List<TeamInPushgroup> teams;

    public CompetitionInPushgroup(String name, List<TeamInPushgroup> teams) {
        this.name = name;
        this.teams = teams;
    }

    public String getName() {
        return name;
    }

    public List<TeamInPushgroup> getTeams() {
        return teams;
    }
}
