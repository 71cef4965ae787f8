package com.fenvivio.data;

import java.util.List;

/**
 * Container with the events of one match. The list is held by reference, not copied.
 */
public class MatchDetails {
    private List<MatchDetail> matchDetails;

    public MatchDetails(List<MatchDetail> matchDetails) {
        this.matchDetails = matchDetails;
    }

    public List<MatchDetail> getMatchDetails() {
        return matchDetails;
    }
}
