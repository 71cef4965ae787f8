/*
 * Adds nothing to TableGroup; only its class sets this group apart.
 */
package com.fenvivio.data;

import java.util.List;

public class TableGroupPunishments extends TableGroup {

	public TableGroupPunishments(List<Object> tableItems) {
		super(tableItems);
	}

}
