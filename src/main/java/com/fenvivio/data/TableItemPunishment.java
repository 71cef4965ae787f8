/*
 * Makes a row that has only a team id, a name and points.
 */
package com.fenvivio.data;

public class TableItemPunishment extends TableItem {

	public TableItemPunishment(int teamId, String name, int points) {
        super(teamId, name, points);
	}
}
