/*
 * Holds one football match and turns its numeric status into display text. formatScore sets both
 * the score string and the isRunning flag from the status and the goals; the full constructor
 * calls it, but the setters do not. getMinuteText maps the status to either a running minute,
 * worked out by getMinute from periodTime and the current UTC timestamp, or a localized status
 * word looked up by resource name. The status constants below are the only codes both methods
 * test.
 */
package com.fenvivio.data;

import com.fenvivio.BaseApplication;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;

import java.text.NumberFormat;
import java.util.Locale;

public class Match {
    /**
     * Status codes compared against status; any code not listed here gets no minute text and
     * counts as running in formatScore.
     */
    private static int AWAITING_EXTRA_TIME = 32;
    private static int AWAITING_PENALTIES = 34;
    private static int BREAK = 31;
    private static int CANCELED = 70;
    private static int CANCELED_DURING_GAME = 90;
    private static int ENDED = 100;
    private static int ENDED_ADT = 110;
    private static int ENDED_PEN = 120;
    private static int EXTRA1 = 41;
    private static int EXTRA2 = 42;
    private static int EXTRA_BREAK = 33;
    private static int HALF1 = 6;
    private static int HALF2 = 7;
    private static int INTERRUPTED = 80;
    private static int NOT_STARTED = 0;
    private static int PENALTIES = 50;
    private static int POSTPONED = 60;
    private int id;
    private long kickoff;
    private int team1Id;
    private int team2Id;
    private String team1Name;
    private String team2Name;
    private int status;
    private String statusName;
    private String score;
    private int team1Goals;
    private int team2Goals;
    private int winner;
    /**
     * Derived by formatScore and never read from input, so it goes stale if status changes without
     * calling formatScore again.
     */
    private boolean isRunning;
    private long periodTime;
    private String roundName;
    private boolean showMinute;
    private boolean hasStats;
    private boolean hasLineup;

    /**
     * Leaves score null and isRunning false until formatScore is called.
     */
    public Match() {
    }

    public Match(int id, long kickoff, int team1Id, int team2Id, String team1Name, String team2Name,
                 int status, int team1Goals, int team2Goals, String roundName, long periodTime, boolean showMinute, int winner, boolean hasStats, boolean hasLineup) {
        this.id = id;
        this.kickoff = kickoff;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.status = status;
        this.team1Goals = team1Goals;
        this.team2Goals = team2Goals;
        this.roundName = roundName;
        this.periodTime = periodTime;
        this.showMinute = showMinute;
        this.winner = winner;
        this.hasStats = hasStats;
        this.hasLineup = hasLineup;
        // Runs last so that status and both goal counts are already set when the score text is
        // built.
        formatScore();
    }

    public long getKickoff() {
        return kickoff;
    }

    public void setKickoff(long kickoff) {
        this.kickoff = kickoff;
    }

    public int getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(int team1Id) {
        this.team1Id = team1Id;
    }

    public int getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(int team2Id) {
        this.team2Id = team2Id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does not update score or isRunning; call formatScore afterwards to refresh them.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String name) {
        this.team1Name = name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String name) {
        this.team2Name = name;
    }
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRoundName() { return roundName; }

    public void setRoundName(String roundName) { this.roundName = roundName; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTeam1Goals(int goals) {
        this.team1Goals = goals;
    }

    public void setTeam2Goals(int goals) {
        this.team2Goals = goals;
    }

    public int getTeam1Goals() {
        return team1Goals;
    }

    public int getTeam2Goals() {
        return team2Goals;
    }

    public void setWinner(int winner) {
        this.winner = winner;
    }

    public int getWinner() {
        return winner;
    }

    /**
     * Example: status HALF2 (7) with goals 2 and 1 gives "2 : 1" and isRunning true; ENDED_PEN
     * (120) gives "2 : 1" plus a new line with the penalty note and isRunning false; NOT_STARTED
     * gives "- : -".
     */
    public void formatScore() {
        isRunning = false;
        if(status == NOT_STARTED || status == POSTPONED || status == CANCELED) {
            score = "- : -";
        } else {
            score = "";
            // Uses the device locale, so the digits are formatted to match the user's language.
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            score = nf.format(team1Goals) + " : " + nf.format(team2Goals);
            if(status == ENDED_ADT) {
                score += "\n" + BaseApplication.getContext().getString(R.string.score_after_additional_time);
            } else if(status == ENDED_PEN) {
                score += "\n" + BaseApplication.getContext().getString(R.string.score_after_penalty);
            } else if (status == CANCELED_DURING_GAME) {
                isRunning = false;
            } else if(status != ENDED) {
                isRunning = true;
            }
        }

    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * Returns an empty string when showMinute is false or the status has no mapping, such as
     * NOT_STARTED or ENDED.
     */
    public String getMinuteText() {
        if(!showMinute) {
            return "";
        } else if(status == HALF1) {
            return getMinute(1,45);
        } else if(status == HALF2) {
            return getMinute(46,99);
        } else if(status == BREAK) {
            return Utils.getStringFromResourceName("match_status_break");
        } else if(status == EXTRA_BREAK || status == AWAITING_EXTRA_TIME) {
            return Utils.getStringFromResourceName("match_status_extratime");
        } else if(status == EXTRA1) {
            return getMinute(91, 105);
        } else if(status == EXTRA2 ) {
            return getMinute(106, 129);
        } else if(status == PENALTIES || status == AWAITING_PENALTIES) {
            return Utils.getStringFromResourceName("match_status_penalties");
        } else if(status == POSTPONED) {
            return Utils.getStringFromResourceName("match_status_postponed");
        } else if(status == INTERRUPTED) {
            return Utils.getStringFromResourceName("match_status_interrupted");
        } else if(status == CANCELED) {
            return Utils.getStringFromResourceName("match_status_canceled");
        } else if(status == CANCELED_DURING_GAME) {
            return Utils.getStringFromResourceName("match_status_canceled_during_game");
        }
        return "";
    }

    /**
     * Example: start 46 with periodTime 600 below the current timestamp gives 46 + 600 / 60 = 56
     * and returns "56'".
     */
    private String getMinute(int start, int end) {
        // Takes the difference from periodTime, divides by 60 with integer truncation, and adds
        // the period's first minute.
        int minutes = start + (int) ((Utils.getUtcTimestamp(BaseApplication.getContext()) - periodTime) / 60);
        // Caps the value at end, so a long first half shows "45'" instead of a higher minute.
        minutes = minutes > end ? end : minutes;
        // Returns an empty string when the result falls below start, which happens if periodTime
        // is later than the current timestamp.
        return minutes < start || minutes > end ? "" : minutes + "'";
    }

    public boolean isHasStats() {
        return hasStats;
    }

    public void setHasStats(boolean hasStats) {
        this.hasStats = hasStats;
    }

    public boolean isHasLineup() {
        return hasLineup;
    }

    public void setHasLineup(boolean hasLineup) {
        this.hasLineup = hasLineup;
    }
}
