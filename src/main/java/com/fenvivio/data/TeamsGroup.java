/*
 * Holds a group name, a team name and a list of team entries typed as Object. Every field can be
 * replaced through its setter.
 */
package com.fenvivio.data;

import java.util.List;

public class TeamsGroup {
	/**
	 * Stores the caller's list reference as is; changes the caller makes to that list show through
	 * here.
	 */
	private List<Object> teamItems;
	private String groupName;
    private String teamName;

	/**
	 * The items argument is stored directly, with no copy or null check.
	 */
	public TeamsGroup(List<Object> items, String groupName, String teamName) {
		this.teamItems = items;
		this.groupName = groupName;
        this.teamName = teamName;
	}

	public List<Object> getTeamItems() {
		return teamItems;
	}

    public void setTeamItems(List<Object> items) {
        teamItems = items;
    }

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String name) {
		groupName = name;
	}

    public void setTeamName(String name) {
        teamName = name;
    }

    public String getTeamName() {
        return teamName;
    }
}
