/*
 * Holds one table row with team id, name, points, games played, difference and colour. Three
 * constructors fill different subsets of these fields, and any field a constructor leaves out
 * keeps Java's default of 0 or null.
 */
package com.fenvivio.data;

public class TableItem {
	private int teamId;
	private String name;
	private int points;
	private int played;
	private int difference;  
	private String color;
	
	/**
	 * Parameters come in the order played, difference, points, which differs from the order the
	 * fields are declared in.
	 */
	public TableItem(int teamId, String name, int played, int difference, int points, String color) {
		this.teamId = teamId;
		this.name = name;
		this.played = played;
		this.difference = difference;
		this.points = points;
		this.color = color; 
	}
	
	/**
	 * Only name and colour are set, so teamId, points, played and difference read as 0.
	 */
	public TableItem(String name, String color) {
		this.name = name;
		this.color = color; 
	}
	
	/**
	 * Colour stays null and played and difference stay 0.
	 */
	public TableItem(int teamId, String name, int points) {
		this.teamId = teamId;
		this.name = name;
		this.points = points;
	}
	
	public int getTeamId() {
		return teamId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name){
	    this.name = name;
	}

	public int getPlayed() {
		return played;
	}	
	
	public int getDifference() {
		return difference;
	}	
	
	public int getPoints() {
		return points;
	}	

	public String getColor() {
		return color;
	}	
}
