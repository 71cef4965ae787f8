/*
 * Wraps a list of table rows typed as Object, so one list can mix row kinds.
 */
package com.fenvivio.data;

import java.util.List;

public class TableGroup {
	private List<Object> tableItems;

	public TableGroup(List<Object> tableItems) {
		this.tableItems = tableItems;
	}

	public List<Object> getTableItems() {
		return tableItems;
	}

    /**
     * Replaces the stored reference with the given list; the list is not copied.
     */
    public void setTableItems(List<Object> items) {
        tableItems = items;
    }
}
