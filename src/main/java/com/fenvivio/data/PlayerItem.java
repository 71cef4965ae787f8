/*
 * Mutable data holder for one player: playerNr, name, team, an integer status and an image URL,
 * all set by the constructor and each replaceable through its own setter, with no validation or
 * derived state.
 */
package com.fenvivio.data;

public class PlayerItem {
    private int playerNr;
    private String playerName, playerTeam;
    /**
     * A plain int with no range check here; its meaning is left to the code that reads
     * getPlayerStatus.
     */
    private int playerStatus;
    private String playerImageUrl;

    public PlayerItem(int playerNr, String playerName, String playerTeam, int playerStatus, String playerImageUrl) {
        this.playerNr = playerNr;
        this.playerName = playerName;
        this.playerTeam = playerTeam;
        this.playerStatus = playerStatus;
        this.playerImageUrl = playerImageUrl;
    }

    public int getPlayerNr() {
        return playerNr;
    }

    public void setPlayerNr(int playerNr) {
        this.playerNr = playerNr;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerTeam() {
        return playerTeam;
    }

    public void setPlayerTeam(String playerTeam) {
        this.playerTeam = playerTeam;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public String getPlayerImageUrl() {
        return playerImageUrl;
    }

    public void setPlayerImageUrl(String playerImageUrl) {
        this.playerImageUrl = playerImageUrl;
    }
}
