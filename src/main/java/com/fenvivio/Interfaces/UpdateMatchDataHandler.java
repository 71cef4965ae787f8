/*
 * Callback passing a match id together with new integer status and score values.
 */
package com.fenvivio.Interfaces;

public interface UpdateMatchDataHandler {
    void updateMatchData(int matchId, int status, int score);
}
