/*
 * Makes a row that has only a name and a colour.
 */
package com.fenvivio.data;

public class TableItemColor extends TableItem {

	public TableItemColor(String name, String color) {
		super(name, color);
	}
}
