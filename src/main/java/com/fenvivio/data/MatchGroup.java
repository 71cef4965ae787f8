/*
 * Groups the matches shown under one heading, with a time, a round text and a group text. All
 * values come from the constructor and can be replaced later through the setters.
 */
package com.fenvivio.data;

import java.util.List;

public class MatchGroup {
    private long time;
    private String round_text;
    private String group_text;
    private List<Match> matches;

    /**
     * Note the parameter order: the matches list comes before group_text.
     */
    public MatchGroup(long time, String round_text, List<Match> matches,
                      String group_text) {
        this.time = time;
        this.round_text = round_text;
        this.matches = matches;
        this.group_text = group_text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRoundText() {
        return round_text;
    }

    public void setRoundText(String round_text) {
        this.round_text = round_text;
    }

    public void setMatches(List<Match> matches){ this.matches = matches; }

    public List<Match> getMatch(int index){ return this.matches; }

    /**
     * Returns the stored list itself, so changes made through it affect this group.
     */
    public List<Match> getMatches() {
        return matches;
    }

    public String getGroupText() {
        return group_text;
    }

    public void setGroupText(String group_text) {
        this.group_text = group_text;
    }
}
