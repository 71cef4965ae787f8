package com.fenvivio.data;

import java.util.List;

/**
 * One competition card of the all-matches list: the matches of one competition on one day, with
 * the group and round they belong to. A negative group id or the group name "finals" marks a
 * knockout round.
 */
public class MatchGroupCompetition {
    private int competitionId;
    private String competition;
    private String roundTitle;
    private List<Match> matches;
    private int groupNumber;
    private String groupTitle;
    private int roundNumber;

    public MatchGroupCompetition(int competitionId, String competition, String roundTitle, List<Match> matches,
                                 int groupNumber, String groupTitle, int roundNumber) {
        this.competitionId = competitionId;
        this.competition = competition;
        this.roundTitle = roundTitle;
        this.matches = matches;
        this.groupNumber = groupNumber;
        this.groupTitle = groupTitle;
        this.roundNumber = roundNumber;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public int getGroupId() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupTitle;
    }

    public int getRoundId() {
        return roundNumber;
    }

    public String getRoundName() {
        return roundTitle;
    }

    public List<Match> getMatches() {
        return matches;
    }
}
