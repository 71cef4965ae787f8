/*
 * Describes one lineup entry: the shirt number, player name, card type, and whether the player
 * came on as a substitute, with whom and in which minute.
 */
package com.fenvivio.data;

public class LineupPlayer {
    private int number, cardType, substitutionMinute;
    private String playerName, substitutionFor;
    private boolean substitution;

    /**
     * Full form, used when the substitute details are known.
     */
    public LineupPlayer(int number, String playerName, int cardType, boolean substitution,
                        String substitutionFor, int substitutionMinute) {
        this.number = number;
        this.playerName = playerName;
        this.cardType = cardType;
        this.substitution = substitution;
        this.substitutionFor = substitutionFor;
        this.substitutionMinute = substitutionMinute;
    }

    /**
     * Short form, which leaves substitutionFor null and substitutionMinute 0.
     */
    public LineupPlayer(int number, String playerName, int cardType, boolean substitution) {
        this.number = number;
        this.playerName = playerName;
        this.cardType = cardType;
        this.substitution = substitution;
    }

    public int getNumber() {
        return number;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getCardType() {
        return cardType;
    }

    public boolean isSubstitution() {
        return substitution;
    }

    public String getSubstitutionFor() {
        return substitutionFor;
    }

    public int getSubstitutionMinute() {
        return substitutionMinute;
    }
}
