/*
 * Adds nothing to TableGroup; only its class sets this group apart.
 */
package com.fenvivio.data;

import java.util.List;

public class TableGroupColors extends TableGroup {

	public TableGroupColors(List<Object> tableItems) {
		super(tableItems);
	}

}
