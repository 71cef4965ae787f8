package com.fenvivio.data;

import java.util.List;

/**
 * Container with the stat rows of one match. The list is held by reference, not copied.
 */
public class MatchStats {
    private List<Statistic> statistics;

    public MatchStats(List<Statistic> statistics) {
        this.statistics = statistics;
    }

    public List<Statistic> getStatistics() {
        return statistics;
    }
}
